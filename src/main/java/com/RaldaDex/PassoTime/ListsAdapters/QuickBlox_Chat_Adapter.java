/*
 * Binds chat messages, held as parallel string lists read at the same row position, to
 * chat_message rows. For each row it picks the bubble side, delivery-status icon, day header and
 * media thumbnail, and shows progress, download, play or cancel controls. A per-message status map
 * keyed by message id drives the media controls. Click handlers and binding write new states into
 * the adapter's or QuickBlox_ChatActivity's maps and then call notifyDataSetChanged, so the next
 * bind shows the new state. Media files are looked up through Folder_Setup.fileCheck under a
 * per-type folder name, with a "/Sent" variant for the user's own messages, and opened in a
 * player, the image gallery or an external viewer. Rows leave the list through removemsg, which
 * edits the activity's static lists, and a position-keyed selection set drives multi-select
 * highlighting.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Activity_Chat_Images_;
import com.RaldaDex.PassoTime.Activity_Player_;
import com.RaldaDex.PassoTime.Activity_VideoPlayer_;
import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Chat.Attachment.Audio;
import com.RaldaDex.PassoTime.Chat.Attachment.Document_File;
import com.RaldaDex.PassoTime.Chat.Attachment.Image;
import com.RaldaDex.PassoTime.Chat.Attachment.Video;
import com.RaldaDex.PassoTime.Chat.Attachment.Video_Compression;
import com.RaldaDex.PassoTime.FAQ.Folder_Setup;
import com.RaldaDex.PassoTime.FAQ.Square_Imageview;
import com.RaldaDex.PassoTime.Image.Processing.ImageLoader;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.RaldaDex.PassoTime.QuickBlox_ChatActivity;
import com.RaldaDex.PassoTime.R;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickBlox_Chat_Adapter extends ArrayAdapter<String> {
    /**
     * Positions currently selected for multi-select. Only true values are ever stored, because
     * selectView deletes a key instead of storing false, so size() equals the number of
     * highlighted rows. The keys are row positions, not message ids, so after rows are inserted or
     * removed they point at different messages.
     */
    private SparseBooleanArray mSelectedItemsIds;

    /**
     * Left empty, so ArrayAdapter's own remove has no effect on this list. Rows are taken out
     * through removemsg instead, which edits the activity's lists by message id and then
     * refreshes.
     */
    @Override
    public void remove(String object) {
    }

    /**
     * Every list is read by row position in getView, so each must hold at least as many entries as
     * Messageid. statusofcontent is the exception: it is keyed by message id and maps it to a
     * transfer state string.
     */
    public QuickBlox_Chat_Adapter(Activity context, ArrayList<String> Message,
                                  ArrayList<String> Time, ArrayList<String> Sender,
                                  ArrayList<String> Reciever, ArrayList<String> Status,
                                  ArrayList<String> Content, ArrayList<String> Contentid,
                                  ArrayList<String> Contenttype, ArrayList<String> Messageid,
                                  HashMap<String, String> statusofcontent, ArrayList<String> Thumbnail_id,
                                  ArrayList<String> Thumbnail_Url) {

        // Messageid is passed as the adapter's backing list, so getCount follows its size. The
        // other lists are read only through the fields assigned below.
        super(context, R.layout.chat_message, Messageid);

        this.mContext = context;
        // The inflater is fetched once here and reused for every row that getView has to inflate.
        this.mLayoutInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.Message = Message;
        this.Time = Time;
        this.Sender = Sender;
        this.Reciever = Reciever;
        this.Status = Status;
        this.Content = Content;
        this.Contentid = Contentid;
        this.Contenttype = Contenttype;
        this.Messageid = Messageid;
        this.statusofcontent = statusofcontent;
        this.Thumbnail_id = Thumbnail_id;
        this.Thumbnail_Url = Thumbnail_Url;
        // This database adapter is used by the cancel handler to delete cancelled uploads. Note
        // that checkuserandgivename replaces the field with a fresh instance on each call.
        db = new Database_Adapter(mContext);
        mSelectedItemsIds = new SparseBooleanArray();

        // One ImageLoader serves every row, and it is fed both local file paths and remote
        // thumbnail URLs.
        imgageloader = new ImageLoader(mContext);
    }

    /**
     * Flips one position. An absent key reads as false, so the first toggle selects the row and
     * the second deletes the key again.
     */
    public void toggleSelection(int position) {
        Log.e("toggleSelection", "called" + position);
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**
     * Replaces the array instead of clearing it. A SparseBooleanArray obtained earlier from
     * getSelectedIds therefore keeps the old selection and no longer follows the adapter.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Stores only true values and deletes the key on false, which keeps getSelectedCount equal to
     * the number of tinted rows. Each call redraws the whole list.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    /**
     * Counts stored keys, and every stored key is a selected position.
     */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array, not a copy. Later toggles change what the caller holds, until
     * removeSelection swaps in a new array.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


    /**
     * Binding runs in a fixed order, because later steps overwrite visibility set by earlier ones:
     * selection tint and times, then sender side and status icon, then day header and click
     * handlers. After that come media controls from statusofcontent and the content type, message
     * text and media info bar, and finally the pending state and the compact short-text layout.
     * The whole body sits in one try, so any exception is logged under TAG and the view is
     * returned as far as it was bound.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            // A fresh holder is made on every call, but it is dropped for the tagged one when the
            // view is recycled. It is stored in the holder field, which the click handlers below
            // also read.
            holder = new ViewHolder();
            // Child views are looked up only when a layout is inflated. Recycled views reuse the
            // holder stored as their tag and skip every findViewById.
            if (convertView == null) {
                convertView = mLayoutInfalter.inflate(R.layout.chat_message, null);

                holder.newimgstatus = (ImageView) convertView.findViewById(R.id.imageView3);
                holder.newtxtdate = (TextView) convertView.findViewById(R.id.textView1);
                holder.lnt_newleft = (LinearLayout) convertView.findViewById(R.id.newleft);
                holder._txtname = (TextView) convertView.findViewById(R.id.txtname);
                holder._completerow = (RelativeLayout) convertView.findViewById(R.id.completerow);
                holder._imgstatus = (ImageView) convertView.findViewById(R.id.imageView2);
                holder._Header = (TextView) convertView.findViewById(R.id.txtheader);
                holder._linearLayout1 = (RelativeLayout) convertView.findViewById(R.id.linearLayout1);
                holder._txtstatus = (TextView) convertView.findViewById(R.id.txtstatus);
                holder.msgcontentWithBG = (RelativeLayout) convertView.findViewById(R.id.content);
                holder._txttype = (TextView) convertView.findViewById(R.id.txttype);
                holder._txtsize = (TextView) convertView.findViewById(R.id.txtsize);
                holder._txtmessage = (TextView) convertView.findViewById(R.id.txtMessage);
                holder._txttimer = (TextView) convertView.findViewById(R.id.txttime);
                holder._imgthumbnail = (Square_Imageview) convertView.findViewById(R.id.imageView1);
                holder._imgcancle = (ImageView) convertView.findViewById(R.id.imageccanlce);
                holder._uploadprogress = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder._imagedownload = (ImageView) convertView.findViewById(R.id.imagedownload);
                holder._imageplay = (ImageView) convertView.findViewById(R.id.imageplay);
                // Storing the holder as the tag is what lets the else branch recover the cached
                // views of a recycled row.
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Selected rows get a semi-transparent tint with alpha 0x88. The transparent else
            // branch is needed because a recycled view may still carry the tint of the row it
            // showed before.
            if (mSelectedItemsIds.get(position)) {
                holder._completerow.setBackgroundColor(Color.parseColor("#88E36B25"));
            } else {
                holder._completerow.setBackgroundColor(Color.TRANSPARENT);
            }

            // The same formatted time goes both to the bubble timer and to the compact-layout time
            // field. Which of the two is visible is decided at the end of getView.
            holder._txttimer.setText(getTimeText(Time.get(position)));
            holder.newtxtdate.setText(getTimeText(Time.get(position)));
            holder._txtmessage.setTypeface(QuickBlox_ChatActivity.face1);

            // /--------------------------------- start set value
            // ---------------------------------------//

            if (QuickBlox_ChatActivity.Opo_type
                    .equalsIgnoreCase("Private")) {

                // Private chats (Opo_type "Private", any case): a sender equal to the other
                // party's id Opo_QBId is incoming and shows no status icons. Any other sender is
                // treated as the user's own message and shows both icons. The text status label is
                // hidden either way.
                if (Sender.get(position).equalsIgnoreCase(
                        QuickBlox_ChatActivity.Opo_QBId)) {
                    holder._txtstatus.setVisibility(View.GONE);
                    holder._imgstatus.setVisibility(View.GONE);
                    holder.newimgstatus.setVisibility(View.GONE);

                } else {
                    holder._txtstatus.setVisibility(View.GONE);
                    holder._imgstatus.setVisibility(View.VISIBLE);
                    holder.newimgstatus.setVisibility(View.VISIBLE);
                }

                // System senders are always laid out as incoming. setAlignment then gives them
                // the full-width banner style, with no status icons or timestamps.
                if (!issystem(Sender.get(position))) {
                    // For a non-system sender, isOutgoing is true exactly when the sender differs
                    // from Opo_QBId. For example, a row sent by the other party passes false and
                    // gets the left-side incoming bubble.
                    setAlignment(
                            holder,
                            !Sender.get(
                                    position)
                                    .equalsIgnoreCase(
                                            QuickBlox_ChatActivity.Opo_QBId),
                            position);
                } else {
                    setAlignment(holder, false, position);
                }

                // Status strings are compared ignoring case. UnSent shows "Pending..." with the
                // unsent icon. Sent, Delivered and any unrecognised value all show the sent icon,
                // and only Seen shows the seen icon.
                if (Status.get(position).equalsIgnoreCase("UnSent")) {
                    holder._txtstatus.setText("Pending...");
                    holder._imgstatus.setImageResource(R.drawable.unsent);
                    holder.newimgstatus.setImageResource(R.drawable.unsent);
                    // An empty content id marks a plain text message. While pending, only messages
                    // with a content id lose their text.
                    if (!Contentid.get(position).equalsIgnoreCase("")) {
                        holder._txtmessage.setVisibility(View.GONE);
                    }
                } else if (Status.get(position).equalsIgnoreCase(
                        "Sent")) {
                    holder._txtstatus.setText("Sent");
                    holder._imgstatus
                            .setImageResource(R.drawable.chatsend);
                    holder.newimgstatus
                            .setImageResource(R.drawable.chatsend);

                } else if (Status.get(position).equalsIgnoreCase(
                        "Delivered")) {
                    // Delivered is rendered exactly like Sent, with the same label and the same
                    // icon.
                    holder._txtstatus.setText("Sent");
                    holder._imgstatus
                            .setImageResource(R.drawable.chatsend);
                    holder.newimgstatus
                            .setImageResource(R.drawable.chatsend);

                } else if (Status.get(position).equalsIgnoreCase(
                        "Seen")) {
                    // Seen is the only status with its own icon, and only private chats check for
                    // it.
                    holder._txtstatus.setText("Seen");
                    holder._imgstatus
                            .setImageResource(R.drawable.chatseen);
                    holder.newimgstatus
                            .setImageResource(R.drawable.chatseen);

                } else {
                    holder._txtstatus.setText("Sent");
                    holder._imgstatus
                            .setImageResource(R.drawable.chatsend);
                    holder.newimgstatus
                            .setImageResource(R.drawable.chatsend);
                }
                // Names are hidden for every private-chat row. The group branch below decides name
                // visibility per sender.
                holder._txtname.setVisibility(View.GONE);

            } else {

                // Outside private chats, the user's own messages (sender equal to
                // ApplicationHelper.USERID, any case) show the status icons and no name.
                if (Sender
                        .get(position)
                        .equalsIgnoreCase(ApplicationHelper.USERID)) {
                    holder._txtname.setVisibility(View.GONE);
                    holder._txtstatus.setVisibility(View.GONE);
                    holder._imgstatus.setVisibility(View.VISIBLE);
                    holder.newimgstatus.setVisibility(View.VISIBLE);

                } else {
                    // Other members' messages show a name looked up in the local member table,
                    // unless Opo_number starts with "Passotime". In that case the row gets status
                    // icons and no name, like an own message.
                    if (!QuickBlox_ChatActivity.Opo_number
                            .startsWith("Passotime")) {
                        holder._txtname
                                .setText(checkuserandgivename((Sender
                                        .get(position))));
                        holder._txtname.setVisibility(View.VISIBLE);
                        holder._txtstatus.setVisibility(View.GONE);
                        holder._imgstatus.setVisibility(View.GONE);
                        holder.newimgstatus.setVisibility(View.GONE);

                    } else {
                        holder._txtname.setVisibility(View.GONE);
                        holder._txtstatus.setVisibility(View.GONE);
                        holder._imgstatus.setVisibility(View.VISIBLE);
                        holder.newimgstatus.setVisibility(View.VISIBLE);

                    }

                }

                // A sender that is null or the text "null" is laid out as outgoing, with status
                // icons and no name. Only a real sender string is compared with USERID to choose
                // the side. issystem is not consulted here, but setAlignment still gives the
                // banner style to incoming system senders.
                if (Sender.get(position) != null
                        && !Sender.get(position).equalsIgnoreCase(
                        "null")) {
                    setAlignment(
                            holder,
                            Sender.get(position).equalsIgnoreCase(
                                    ApplicationHelper.USERID),
                            position);
                } else {
                    setAlignment(holder, true, position);
                    holder._txtname.setVisibility(View.GONE);
                    holder._txtstatus.setVisibility(View.GONE);
                    holder._imgstatus.setVisibility(View.VISIBLE);
                    holder.newimgstatus.setVisibility(View.VISIBLE);
                }

                // Outside private chats, only UnSent is told apart. Sent, Delivered, Seen and
                // anything else all show the sent icon.
                if (Status.get(position).equalsIgnoreCase("UnSent")) {
                    holder._txtstatus.setText("Pending...");
                    holder._imgstatus.setImageResource(R.drawable.unsent);
                    holder.newimgstatus.setImageResource(R.drawable.unsent);
                    if (!Contentid.get(position).equalsIgnoreCase("")) {
                        holder._txtmessage.setVisibility(View.GONE);
                    }
                } else if (Status.get(position).equalsIgnoreCase(
                        "Sent")) {
                    holder._txtstatus.setText("Sent");
                    holder._imgstatus
                            .setImageResource(R.drawable.chatsend);
                    holder.newimgstatus
                            .setImageResource(R.drawable.chatsend);

                } else {
                    holder._txtstatus.setText("Sent");
                    holder._imgstatus
                            .setImageResource(R.drawable.chatsend);
                    holder.newimgstatus
                            .setImageResource(R.drawable.chatsend);

                }

            }

            // /---------------------------------- end set value
            // --------------------------------------//

            if (position > 0) {

                // Day headers: a row whose time string equals the first row's shows its date.
                // Otherwise the header appears only when the calendar day differs from the
                // previous row. For example, a previous row at 23:58 and this row at 00:03 the
                // next day format to different "MMM d, yyyy" strings, so the header shows; two
                // rows an hour apart on one day hide it.
                if (Time.get(position).equalsIgnoreCase(
                        Time.get(0))) {
                    holder._Header
                            .setText(getdateonly(Time
                                    .get(position)));
                    holder._Header.setVisibility(View.VISIBLE);
                } else {

                    // Both values must be epoch-millisecond strings. An empty current time returns
                    // false, so the header shows. An empty previous time makes Long.parseLong
                    // throw, which ends binding through the outer catch.
                    if (checkdatewithpreviousfirst(
                            Time.get(position),
                            Time.get(position - 1))) {
                        holder._Header.setVisibility(View.GONE);
                    } else {

                        holder._Header
                                .setText(getdateonly(Time
                                        .get(position)));
                        holder._Header.setVisibility(View.VISIBLE);

                    }
                }
            } else if (position == 0) {
                // Row 0 compares its time with itself, so the test holds and the first row shows
                // its date header.
                if (Time.get(position).equalsIgnoreCase(
                        Time.get(0))) {
                    holder._Header
                            .setText(getdateonly(Time
                                    .get(position)));
                    holder._Header.setVisibility(View.VISIBLE);

                }
            }

            // Starts a manual download for the row's type. The status becomes Download_Progress
            // and the list is redrawn before the download is requested, so the progress bar and
            // cancel icon replace the download icon at once. Video, audio and photo parse the
            // content id as an int (non-numeric text throws). Documents pass it as text, and an
            // empty type does nothing.
            holder._imagedownload
                    .setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            if (Contenttype.get(position)
                                    .equalsIgnoreCase("video")) {

                                QuickBlox_ChatActivity.statusofcontent.put(
                                                Messageid.get(
                                                        position),
                                                "Download_Progress");
                                notifyDataSetChanged();
                                // The extensions passed here, ".mp4" and ".mp3", are the same ones
                                // the play handler and binding append to the content id when they
                                // look for the local file.
                                Video im = new Video();
                                im.downloadVideo(mContext, Integer
                                                .parseInt(Contentid
                                                        .get(position)),
                                        Contenttype.get(position),
                                        ".mp4", Messageid
                                                .get(position));
                            } else if (Contenttype.get(position)
                                    .equalsIgnoreCase("audio")) {
                                QuickBlox_ChatActivity.statusofcontent.put(
                                                Messageid.get(
                                                        position),
                                                "Download_Progress");
                                notifyDataSetChanged();
                                Audio im = new Audio();
                                im.downloadAudio(mContext, Integer
                                                .parseInt(Contentid
                                                        .get(position)),
                                        Contenttype.get(position),
                                        ".mp3", Messageid
                                                .get(position));
                            } else if (Contenttype.get(position)
                                    .equalsIgnoreCase("photo")) {
                                QuickBlox_ChatActivity.statusofcontent.put(
                                                Messageid.get(
                                                        position),
                                                "Download_Progress");
                                notifyDataSetChanged();
                                Image im = new Image();
                                im.DownloadImage(mContext, Integer
                                                .parseInt(Contentid
                                                        .get(position)),
                                        Messageid.get(position));

                            } else {
                                if (!Contenttype
                                        .get(position)
                                        .equalsIgnoreCase("")) {
                                    QuickBlox_ChatActivity.statusofcontent.put(
                                                    Messageid.get(
                                                            position),
                                                    "Download_Progress");
                                    // Documents reach this branch for any non-empty type other
                                    // than video, audio and photo. The type string itself is
                                    // passed along, because it also serves as the file suffix.
                                    notifyDataSetChanged();
                                    Document_File doc = new Document_File();
                                    doc.downloadFile(Contentid.get(position),
                                            Contenttype.get(position),
                                            Messageid.get(position),
                                            mContext);
                                }
                            }

                        }
                    });

            // Only video and audio respond. The file name is the content id plus ".mp4" or ".mp3".
            // The folder depends on the sender: own messages are looked up in the "/Sent" variant,
            // other senders in the base folder. Nothing happens when no file is found.
            holder._imageplay.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    if (Contenttype.get(position)
                            .equalsIgnoreCase("video")) {

                        Folder_Setup s = new Folder_Setup();
                        File fch = null;

                        if (Sender
                                .get(position)
                                .equalsIgnoreCase(
                                        ApplicationHelper.USERID)) {

                            fch = s.fileCheck(Contentid
                                            .get(position)
                                            + ".mp4",
                                    "Passotime Video/Sent");
                        } else {
                            // A sender stored as the text "null" falls back to the Sent folder,
                            // matching how the group branch of binding lays such rows out as
                            // outgoing.
                            if (!Sender.get(position)
                                    .equalsIgnoreCase("null")
                                    && Sender.get(position) != null) {

                                fch = s.fileCheck(Contentid
                                                .get(position)
                                                + ".mp4",
                                        "Passotime Video");
                            } else {
                                fch = s.fileCheck(Contentid
                                                .get(position)
                                                + ".mp4",
                                        "Passotime Video/Sent");
                            }

                        }

                        if (fch != null) {

                            // The video player receives the file URI as text under "Url" and an
                            // empty "Photo" value. The new-task flag is set before starting it.
                            Bundle bv = new Bundle();
                            bv.putString("Photo", "");
                            bv.putString("Url", "" + FileUtils.getUri(fch));
                            Intent i = new Intent(mContext,
                                    Activity_VideoPlayer_.class);
                            i.putExtras(bv);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }

                    } else if (Contenttype.get(position)
                            .equalsIgnoreCase("audio")) {
                        Folder_Setup s = new Folder_Setup();
                        File fch = null;
                        if (Sender
                                .get(position)
                                .equalsIgnoreCase(
                                        ApplicationHelper.USERID)) {

                            fch = s.fileCheck(Contentid
                                            .get(position)
                                            + ".mp3",
                                    "Passotime Audio/Sent");
                        } else {
                            if (!Sender.get(position)
                                    .equalsIgnoreCase("null")
                                    && Sender.get(position) != null) {

                                fch = s.fileCheck(Contentid
                                                .get(position)
                                                + ".mp3",
                                        "Passotime Audio");
                            } else {
                                fch = s.fileCheck(Contentid
                                                .get(position)
                                                + ".mp3",
                                        "Passotime Audio/Sent");
                            }

                        }

                        if (fch != null) {
                            Bundle bn = new Bundle();
                            // The audio player receives only the URI string, under "Url", with the
                            // new-task flag set.
                            bn.putString("Url", "" + FileUtils.getUri(fch));
                            Intent i = new Intent(mContext,
                                    Activity_Player_.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtras(bn);
                            mContext.startActivity(i);

                        }

                    }

                }
            });

            // Tapping the thumbnail opens photos in the in-app gallery, while audio and video only
            // log. Every other type is treated as a document and opened in an external viewer. A
            // document's file name is the content id plus its content type, so the type holds the
            // file suffix: content id 42 with type ".pdf" looks for "42.pdf".
            holder._imgthumbnail.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    if (Contenttype.get(position)
                            .equalsIgnoreCase("photo")) {
                        Folder_Setup s = new Folder_Setup();
                        File fch = null;

                        if (Sender
                                .get(position)
                                .equalsIgnoreCase(
                                        ApplicationHelper.USERID)) {

                            fch = s.fileCheck(Contentid
                                            .get(position)
                                            + ".png",
                                    "Passotime Photo/Sent");
                        } else {
                            if (!Sender.get(position)
                                    .equalsIgnoreCase("null")
                                    && Sender.get(position) != null) {

                                fch = s.fileCheck(Contentid
                                                .get(position)
                                                + ".png",
                                        "Passotime Photo");
                            } else {
                                fch = s.fileCheck(Contentid
                                                .get(position)
                                                + ".png",
                                        "Passotime Photo/Sent");
                            }

                        }

                        if (fch != null) {

                            Uri uri = FileUtils.getUri(fch);
                            Bundle b = new Bundle();
                            // The gallery gets the adapter's full content id, content type and
                            // sender lists, together with the tapped file's id and URI. No
                            // new-task flag is set here, because mContext is an Activity.
                            b.putStringArrayList("Contentid", Contentid);
                            b.putStringArrayList("Contenttype", Contenttype);
                            b.putStringArrayList("Sender", Sender);
                            b.putString("Fileid", Contentid.get(position));
                            b.putString("Uri", uri.toString());
                            Intent intent = new Intent(mContext,
                                    Activity_Chat_Images_.class);
                            intent.putExtras(b);
                            mContext.startActivity(intent);

                        } else {
                            // A photo that is not on disk is only logged, so the tap has no
                            // visible effect.
                            Log.e("File to show 1:", "" + fch);
                        }
                    } else if (Contenttype.get(position)
                            .equalsIgnoreCase("audio")) {
                        Log.e("File to show 2:", "Not photo");
                    } else if (Contenttype.get(position)
                            .equalsIgnoreCase("video")) {
                        Log.e("File to show 2:", "Not photo");
                    } else {

                        // Document lookup uses "Passotime Files", with the same sender rule for
                        // choosing between the base folder and "/Sent".
                        Folder_Setup s = new Folder_Setup();
                        File fch = null;

                        if (Sender
                                .get(position)
                                .equalsIgnoreCase(
                                        ApplicationHelper.USERID)) {

                            fch = s.fileCheck(Contentid
                                            .get(position)
                                            + Contenttype
                                            .get(position),
                                    "Passotime Files/Sent");
                        } else {
                            if (!Sender.get(position)
                                    .equalsIgnoreCase("null")
                                    && Sender.get(position) != null) {

                                fch = s.fileCheck(Contentid
                                                .get(position)
                                                + Contenttype
                                                .get(position),
                                        "Passotime Files");
                            } else {
                                fch = s.fileCheck(Contentid
                                                .get(position)
                                                + Contenttype
                                                .get(position),
                                        "Passotime Files/Sent");
                            }

                        }

                        // A found document goes to openFile by absolute path. openFile picks a
                        // viewer from the file name's extension.
                        if (fch == null) {
                            Log.e("File to show 1:", "" + fch);
                        } else {
                            openFile(fch.getAbsolutePath());
                        }

                    }

                }
            });

            // Cancels the row's transfer. The branch is chosen by content type, then by the state
            // read from the adapter's statusofcontent map. A download is flagged in
            // QuickBlox_ChatActivity.statusofcacle and the row goes back to Download_Button. An
            // upload is also deleted from the database and dropped from the list.
            holder._imgcancle.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Static and public, so the value outlives this adapter. Only the type of the
                    // most recently cancelled row is kept.
                    Whattocancle = Contenttype.get(position);

                    holder._uploadprogress.setVisibility(View.GONE);
                    holder._imgcancle.setVisibility(View.GONE);
                    holder._imagedownload.setVisibility(View.GONE);
                    holder._imageplay.setVisibility(View.GONE);

                    if (Contenttype.get(position).equalsIgnoreCase(
                            "photo")) {

                        if (statusofcontent
                                .get(Messageid
                                        .get(position))
                                .equalsIgnoreCase("Download_Progress")) {

                            // statusofcacle may still be null, so it is created on first use. Both
                            // branches end with this message id mapped to "Cancle".
                            if (QuickBlox_ChatActivity.statusofcacle == null) {
                                QuickBlox_ChatActivity.statusofcacle = new HashMap<String, String>();
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle");
                            } else {
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle"
                                );
                            }

                            // The photo file for this content id in "Passotime Photo" is deleted.
                            // If fileCheck finds nothing, delete_file receives null and only logs
                            // the resulting exception.
                            Folder_Setup s = new Folder_Setup();

                            delete_file(
                                    "photo",
                                    s.fileCheck(
                                            Contentid.get(position)
                                                    + ".png",
                                            "Passotime Photo"));
                            // Writing Download_Button to the activity's map and redrawing turns
                            // the row back into a tappable download.
                            QuickBlox_ChatActivity.statusofcontent.put(
                                            Messageid.get(position),
                                            "Download_Button");
                            notifyDataSetChanged();

                        } else if (statusofcontent
                                .get(Messageid
                                        .get(position))
                                .equalsIgnoreCase("Upload_Progress")) {
                            // Marking the content id in imageUploadStatus with "Cancle" means
                            // binding no longer starts an upload for it, since binding uploads
                            // only when the entry reads "false".
                            QuickBlox_ChatActivity.imageUploadStatus.put(
                                    Contentid.get(position),
                                    "Cancle");
                            // If an upload request handle exists it is cancelled. Only when there
                            // is none is the message id flagged in statusofcacle instead.
                            if (Image.qbRequest != null) {
                                Image.qbRequest.cancel();
                            } else if (QuickBlox_ChatActivity.statusofcacle == null) {
                                QuickBlox_ChatActivity.statusofcacle = new HashMap<String, String>();
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle");
                            } else {
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle"
                                );
                            }

                            // The message is first deleted from the database by id, then removemsg
                            // drops it from the in-memory lists. The connection is opened and
                            // closed around this single call.
                            db.open();
                            db.deleteMessagebymessageid(Messageid
                                    .get(position));
                            db.close();
                            removemsg(position);

                        }
                    } else if (Contenttype.get(position).equalsIgnoreCase(
                            "video")) {

                        // A cancelled video download is only flagged and reset to Download_Button.
                        // Unlike the photo case, no file is deleted.
                        if (statusofcontent
                                .get(Messageid
                                        .get(position))
                                .equalsIgnoreCase("Download_Progress")) {

                            if (QuickBlox_ChatActivity.statusofcacle == null) {
                                QuickBlox_ChatActivity.statusofcacle = new HashMap<String, String>();
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle");
                            } else {
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle"
                                );
                            }

                            QuickBlox_ChatActivity.statusofcontent.put(
                                            Messageid.get(position),
                                            "Download_Button");
                            notifyDataSetChanged();

                        } else if (statusofcontent
                                .get(Messageid.get(position))
                                .equalsIgnoreCase("Upload_Progress")) {

                            // Exceptions from cancel are swallowed, so the flagging and deletion
                            // below still run.
                            if (Video_Compression.qbRequest != null) {

                                try {
                                    Video_Compression.qbRequest.cancel();
                                } catch (Exception e) {
                                }

                            }
                            // Marked too: the handle may be an earlier video's, and a video still
                            // in compression is uploaded when done unless marked.
                            if (QuickBlox_ChatActivity.statusofcacle == null
                                    || QuickBlox_ChatActivity.statusofcacle
                                    .size() == 0) {
                                // An empty map is replaced as well as a null one. Either way, this
                                // message id ends up mapped to "Cancle".
                                QuickBlox_ChatActivity.statusofcacle = new HashMap<String, String>();
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle"
                                );
                            } else {
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle"
                                );
                            }
                            db.open();
                            db.deleteMessagebymessageid(Messageid
                                    .get(position));
                            db.close();
                            removemsg(position);

                        }

                    } else if (Contenttype.get(position).equalsIgnoreCase(
                            "audio")) {

                        if (statusofcontent
                                .get(Messageid
                                        .get(position))
                                .equalsIgnoreCase("Download_Progress")) {

                            if (QuickBlox_ChatActivity.statusofcacle == null) {
                                QuickBlox_ChatActivity.statusofcacle = new HashMap<String, String>();
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle");
                            } else {
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle"
                                );
                            }

                            QuickBlox_ChatActivity.statusofcontent.put(
                                            Messageid.get(position),
                                            "Download_Button");
                            notifyDataSetChanged();

                        } else if (statusofcontent
                                .get(Messageid
                                        .get(position))
                                .equalsIgnoreCase("Upload_Progress")) {

                            // Audio uploads follow the photo pattern: cancel the handle if there
                            // is one, otherwise flag the message id.
                            if (Audio.qbRequest != null) {
                                Audio.qbRequest.cancel();
                            } else if (QuickBlox_ChatActivity.statusofcacle == null) {
                                QuickBlox_ChatActivity.statusofcacle = new HashMap<String, String>();
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle");
                            } else {
                                QuickBlox_ChatActivity.statusofcacle.put(
                                        Messageid.get(position),
                                        "Cancle"
                                );
                            }

                            db.open();
                            db.deleteMessagebymessageid(Messageid
                                    .get(position));
                            db.close();
                            removemsg(position);
                        }

                    } else {
                        // For documents (any other non-empty type), only an upload can be
                        // cancelled. In Download_Progress the click hides the controls without
                        // recording anything, and the next redraw shows them again from the
                        // unchanged status.
                        if (!Contenttype.get(position)
                                .equalsIgnoreCase("")) {
                            if (!statusofcontent
                                    .get(Messageid
                                            .get(position))
                                    .equalsIgnoreCase(
                                            "Download_Progress")) {
                                if (statusofcontent
                                        .get(Messageid
                                                .get(position))
                                        .equalsIgnoreCase(
                                                "Upload_Progress")) {

                                    if (QuickBlox_ChatActivity.statusofcacle == null) {
                                        QuickBlox_ChatActivity.statusofcacle = new HashMap<String, String>();
                                        QuickBlox_ChatActivity.statusofcacle.put(
                                                Messageid.get(position),
                                                "Cancle");
                                    } else {
                                        QuickBlox_ChatActivity.statusofcacle.put(
                                                Messageid.get(position),
                                                "Cancle"
                                        );
                                    }
                                    db.open();
                                    db.deleteMessagebymessageid(Messageid
                                            .get(position));
                                    db.close();
                                    removemsg(position);
                                }
                            }
                        }

                    }

                }
            });

            // Media section, entered when Content is non-empty (a remote URL or a local URI). The
            // text view is hidden and the thumbnail shown. The controls are then set from the
            // message's status as a base that the type branches below may override.
            if (!Content.get(position).equalsIgnoreCase("")) {

                holder._txtmessage.setVisibility(View.GONE);
                holder._imgthumbnail.setVisibility(View.VISIBLE);

                // Status to controls: no entry, or an unknown value, hides all four.
                // Upload_Progress and Download_Progress show the progress bar and the cancel icon.
                // Download_Button shows the download icon, and Play_Button shows the play icon.
                if (statusofcontent.get(Messageid.get(position)) == null) {

                    holder._uploadprogress.setVisibility(View.GONE);
                    holder._imgcancle.setVisibility(View.GONE);
                    holder._imagedownload.setVisibility(View.GONE);
                    holder._imageplay.setVisibility(View.GONE);

                } else if (statusofcontent.get(Messageid.get(position))
                        .equalsIgnoreCase("Upload_Progress")) {

                    holder._uploadprogress.setVisibility(View.VISIBLE);
                    holder._imgcancle.setVisibility(View.VISIBLE);
                    holder._imagedownload.setVisibility(View.GONE);
                    holder._imageplay.setVisibility(View.GONE);

                } else if (statusofcontent.get(Messageid.get(position))
                        .equalsIgnoreCase("Download_Progress")) {

                    holder._uploadprogress.setVisibility(View.VISIBLE);
                    holder._imgcancle.setVisibility(View.VISIBLE);
                    holder._imagedownload.setVisibility(View.GONE);
                    holder._imageplay.setVisibility(View.GONE);

                } else if (statusofcontent.get(Messageid.get(position))
                        .equalsIgnoreCase("Download_Button")) {
                    holder._uploadprogress.setVisibility(View.GONE);
                    holder._imgcancle.setVisibility(View.GONE);
                    holder._imagedownload.setVisibility(View.VISIBLE);
                    holder._imageplay.setVisibility(View.GONE);
                } else if (statusofcontent.get(Messageid.get(position)).equalsIgnoreCase("Play_Button")) {
                    holder._uploadprogress.setVisibility(View.GONE);
                    holder._imgcancle.setVisibility(View.GONE);
                    holder._imagedownload.setVisibility(View.GONE);
                    holder._imageplay.setVisibility(View.VISIBLE);
                } else {
                    holder._uploadprogress.setVisibility(View.GONE);
                    holder._imgcancle.setVisibility(View.GONE);
                    holder._imagedownload.setVisibility(View.GONE);
                    holder._imageplay.setVisibility(View.GONE);
                }

                // A photo whose content contains "http" is treated as remote, and the full image
                // is looked up on disk first. Any other content is parsed as a local URI.
                if (Contenttype.get(position)
                        .equalsIgnoreCase("photo")) {

                    if (Content.get(position).contains("http")) {
                        Folder_Setup s = new Folder_Setup();
                        File fch = null;

                        if (Sender
                                .get(position)
                                .equalsIgnoreCase(
                                        ApplicationHelper.USERID)) {

                            fch = s.fileCheck(Contentid
                                            .get(position)
                                            + ".png",
                                    "Passotime Photo/Sent");
                        } else {
                            if (!Sender.get(position)
                                    .equalsIgnoreCase("null")
                                    && Sender.get(position) != null) {

                                fch = s.fileCheck(Contentid
                                                .get(position)
                                                + ".png",
                                        "Passotime Photo");
                            } else {
                                fch = s.fileCheck(Contentid
                                                .get(position)
                                                + ".png",
                                        "Passotime Photo/Sent");
                            }

                        }
                        // When the full image is on disk, it is shown directly and the progress,
                        // cancel and download controls are hidden, whatever the stored status.
                        if (fch != null) {
                            Uri uri = FileUtils.getUri(fch);

                            imgageloader.DisplayImage(
                                    FileUtils.getPath(mContext,
                                            uri),
                                    holder._imgthumbnail);

                            holder._uploadprogress.setVisibility(View.GONE);
                            holder._imgcancle.setVisibility(View.GONE);
                            holder._imagedownload.setVisibility(View.GONE);

                        } else {
                            // Without the full image, a saved thumbnail is tried in the matching
                            // "Thumbnail" subfolder. If there is none, the remote thumbnail URL is
                            // shown, a thumbnail download into "Passotime Photo" is requested, and
                            // the list is redrawn.
                            File file = null;
                            if (Sender
                                    .get(position)
                                    .equalsIgnoreCase(
                                            ApplicationHelper.USERID)) {
                                file = s.fileCheck(Contentid
                                                .get(position)
                                                + ".png",
                                        "Passotime Photo/Sent/Thumbnail");
                            } else {
                                if (!Sender.get(position)
                                        .equalsIgnoreCase("null")
                                        && Sender.get(position) != null) {

                                    file = s.fileCheck(Contentid
                                                    .get(position)
                                                    + ".png",
                                            "Passotime Photo/Thumbnail");
                                } else {
                                    file = s.fileCheck(Contentid
                                                    .get(position)
                                                    + ".png",
                                            "Passotime Photo/Sent/Thumbnail");
                                }
                            }

                            if (file != null) {
                                Uri uri = FileUtils.getUri(file);
                                imgageloader
                                        .DisplayImage(
                                                FileUtils
                                                        .getPath(
                                                                mContext,
                                                                uri),
                                                holder._imgthumbnail);
                            } else {

                                imgageloader.DisplayImage(
                                        Thumbnail_Url.get(position),
                                        holder._imgthumbnail);
                                // Thumbnail_id must parse as an int. A non-numeric value throws
                                // and ends binding through the outer catch.
                                Image im = new Image();
                                im.Downloadthumbnail(mContext,
                                        Integer.parseInt(Thumbnail_id
                                                .get(position)),
                                        "Passotime Photo");
                                notifyDataSetChanged();
                            }

                            // Rows that are already transferring keep their progress and cancel
                            // controls. Otherwise the activity's downloadImage flag decides
                            // between starting the download now and offering the download button.
                            if (statusofcontent.get(Messageid.get(position))
                                    .equalsIgnoreCase(
                                            "Download_Progress")) {

                                holder._uploadprogress.setVisibility(View.VISIBLE);
                                holder._imgcancle.setVisibility(View.VISIBLE);
                                holder._imagedownload.setVisibility(View.GONE);

                            } else if (statusofcontent.get(
                                            Messageid.get(position))
                                    .equalsIgnoreCase(
                                            "Upload_Progress")) {

                                holder._uploadprogress.setVisibility(View.VISIBLE);
                                holder._imgcancle.setVisibility(View.VISIBLE);
                                holder._imagedownload.setVisibility(View.GONE);

                            } else {
                                if (QuickBlox_ChatActivity.downloadImage) {
                                    // The status is recorded before the download starts and the
                                    // list is redrawn, so the next bind takes the
                                    // Download_Progress branch above instead of starting a second
                                    // download.
                                    statusofcontent.put(
                                                    Messageid.get(position),
                                                    "Download_Progress");
                                    notifyDataSetChanged();
                                    Image im = new Image();
                                    im.DownloadImage(mContext,
                                            Integer.parseInt(Contentid
                                                    .get(position)),
                                            Messageid.get(position));

                                } else {
                                    // Recording Download_Button makes later binds show the button
                                    // through the status table above.
                                    statusofcontent.put(
                                                    Messageid.get(position),
                                                    "Download_Button");
                                    holder._imagedownload
                                            .setVisibility(View.VISIBLE);
                                }

                            }

                        }

                    } else {

                        // Local photo: Content is parsed as a URI and resolved to a file path for
                        // display.
                        imgageloader.DisplayImage(
                                FileUtils.getPath(
                                        mContext,
                                        Uri.parse(Content.get(position))),
                                holder._imgthumbnail);
                        holder._imgthumbnail.setVisibility(View.VISIBLE);
                        // An upload starts only when imageUploadStatus has an entry for this
                        // content id reading exactly "false" (case-sensitive equals). A null map,
                        // an empty map, a missing entry or any other value, such as "Cancle",
                        // skips it.
                        if (QuickBlox_ChatActivity.imageUploadStatus != null
                                && QuickBlox_ChatActivity.imageUploadStatus
                                .size() != 0
                                && QuickBlox_ChatActivity.imageUploadStatus
                                .get(Contentid.get(position)) != null
                                && QuickBlox_ChatActivity.imageUploadStatus
                                .get(Contentid.get(position))
                                .equals("false")) {

                            Image im = new Image();
                            im.uploadImage(mContext, Content.get(position),
                                    Contentid.get(position),
                                    Messageid.get(position),
                                    QuickBlox_ChatActivity.Opo_dialogid);

                        }

                    }

                } else if (Contenttype.get(position)
                        .equalsIgnoreCase("video")) {

                    holder._imgthumbnail.setVisibility(View.VISIBLE);
                    // Remote video content that contains the thumbnail marker is looked up on disk
                    // and downloaded if needed. Remote content without the marker, like local
                    // content, is displayed as a local path and handed to Video.uploadthumb.
                    if (Content.get(position).contains("http")) {
                        if (Content.get(position).contains("%emitossapthumb%")) {

                            // content holds the video url followed by its thumbnail url
                            String videou[] = Content.get(position).split(
                                    "%emitossapthumb%");
                            String s = videou[0];
                            // The split yields the text before and after the marker. For example,
                            // "V%emitossapthumb%T" gives V at index 0 and T at index 1, and only
                            // the part after the marker is used for display.
                            String imagurl = videou[1];
                            Folder_Setup s1 = new Folder_Setup();
                            File fch = null;

                            if (Sender
                                    .get(position)
                                    .equalsIgnoreCase(
                                            ApplicationHelper.USERID)) {

                                fch = s1.fileCheck(Contentid
                                                .get(position)
                                                + ".mp4",
                                        "Passotime Video/Sent");
                            } else {
                                if (!Sender.get(position)
                                        .equalsIgnoreCase("null")
                                        && Sender.get(position) != null) {

                                    fch = s1.fileCheck(Contentid
                                                    .get(position)
                                                    + ".mp4",
                                            "Passotime Video");
                                } else {
                                    fch = s1.fileCheck(Contentid
                                                    .get(position)
                                                    + ".mp4",
                                            "Passotime Video/Sent");
                                }

                            }
                            // A video already on disk shows the play icon over its remote
                            // thumbnail and hides the other controls.
                            if (fch != null) {
                                holder._uploadprogress.setVisibility(View.GONE);
                                holder._imgcancle.setVisibility(View.GONE);
                                holder._imagedownload.setVisibility(View.GONE);
                                holder._imageplay.setVisibility(View.VISIBLE);
                                imgageloader.DisplayImage(imagurl,
                                        holder._imgthumbnail);
                            } else {

                                // Without the video, a thumbnail named after Thumbnail_id is tried
                                // in "ThumbNail" through fileCheckvideo. If that fails, the remote
                                // thumbnail URL is shown and a thumbnail download into "Passotime
                                // Video" is requested.
                                File file = s1.fileCheckvideo(
                                        Thumbnail_id.get(position)
                                                + ".png",
                                        "ThumbNail");
                                if (file != null) {
                                    Uri uri = FileUtils.getUri(file);
                                    imgageloader
                                            .DisplayImage(
                                                    FileUtils
                                                            .getPath(mContext,
                                                                    uri),
                                                    holder._imgthumbnail);
                                } else {

                                    imgageloader.DisplayImage(
                                            Thumbnail_Url.get(position),
                                            holder._imgthumbnail);
                                    Image im = new Image();
                                    im.Downloadthumbnail(mContext,
                                            Integer.parseInt(Thumbnail_id
                                                    .get(position)),
                                            "Passotime Video");
                                    notifyDataSetChanged();
                                }

                                if (statusofcontent.get(
                                                Messageid.get(position))
                                        .equalsIgnoreCase(
                                                "Download_Progress")) {
                                    holder._uploadprogress.setVisibility(View.VISIBLE);
                                    holder._imgcancle.setVisibility(View.VISIBLE);
                                    holder._imagedownload.setVisibility(View.GONE);
                                    holder._imageplay.setVisibility(View.GONE);

                                } else if (statusofcontent.get(
                                                Messageid.get(position))
                                        .equalsIgnoreCase(
                                                "Upload_Progress")) {
                                    holder._uploadprogress.setVisibility(View.VISIBLE);
                                    holder._imgcancle.setVisibility(View.VISIBLE);
                                    holder._imagedownload.setVisibility(View.GONE);
                                    holder._imageplay.setVisibility(View.GONE);
                                } else {
                                    // Auto-download is governed by the activity's downloadVideo
                                    // flag. The status is recorded first, as for photos, so later
                                    // binds do not start the download again.
                                    if (QuickBlox_ChatActivity.downloadVideo) {
                                        statusofcontent.put(
                                                        Messageid.get(position),
                                                        "Download_Progress");
                                        notifyDataSetChanged();
                                        Video im = new Video();
                                        im.downloadVideo(mContext,
                                                Integer.parseInt(Contentid
                                                        .get(position)),
                                                Contenttype.get(position),
                                                ".mp4", Messageid
                                                        .get(position));

                                    } else {
                                        statusofcontent.put(
                                                        Messageid.get(position),
                                                        "Download_Button");
                                        holder._imagedownload
                                                .setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } else {
                            imgageloader.DisplayImage(
                                    FileUtils
                                            .getPath(
                                                    mContext,
                                                    Uri.parse(Content
                                                            .get(position))),
                                    holder._imgthumbnail);
                            // Binding itself calls Video.uploadthumb for this row, passing the
                            // content id, the message id and the content.
                            Video vu = new Video();
                            vu.uploadthumb(mContext, Contentid
                                            .get(position),
                                    Messageid.get(position),
                                    Content.get(position));

                        }
                    } else {
                        imgageloader
                                .DisplayImage(
                                        FileUtils
                                                .getPath(
                                                        mContext,
                                                        Uri.parse(Content
                                                                .get(position))),
                                        holder._imgthumbnail);
                        Video vu = new Video();
                        vu.uploadthumb(mContext, Contentid.get(position),
                                Messageid.get(position),
                                Content.get(position));

                    }
                } else if (Contenttype.get(position)
                        .equalsIgnoreCase("audio")) {

                    // Audio rows use the fixed audio icon as their thumbnail, and it is set again
                    // after the branches below.
                    holder._imgthumbnail.setVisibility(View.VISIBLE);
                    holder._imgthumbnail
                            .setImageResource(R.drawable.audio_file);

                    // Remote audio with its .mp3 on disk shows the play icon. Otherwise the same
                    // progress and auto-download logic as for photos applies, governed by the
                    // downloadAudio flag.
                    if (Content.get(position).contains("http")) {
                        Folder_Setup s1 = new Folder_Setup();
                        File fch = null;

                        if (Sender
                                .get(position)
                                .equalsIgnoreCase(
                                        ApplicationHelper.USERID)) {
                            fch = s1.fileCheck(Contentid
                                            .get(position)
                                            + ".mp3",
                                    "Passotime Audio/Sent");
                        } else {
                            if (!Sender.get(position)
                                    .equalsIgnoreCase("null")
                                    && Sender.get(position) != null) {

                                fch = s1.fileCheck(Contentid
                                                .get(position)
                                                + ".mp3",
                                        "Passotime Audio");
                            } else {
                                fch = s1.fileCheck(Contentid
                                                .get(position)
                                                + ".mp3",
                                        "Passotime Audio/Sent");
                            }

                        }

                        if (fch != null) {
                            holder._uploadprogress.setVisibility(View.GONE);
                            holder._imgcancle.setVisibility(View.GONE);
                            holder._imagedownload.setVisibility(View.GONE);
                            holder._imageplay.setVisibility(View.VISIBLE);
                        } else {

                            if (statusofcontent.get(Messageid.get(position))
                                    .equalsIgnoreCase(
                                            "Download_Progress")) {

                                holder._uploadprogress.setVisibility(View.VISIBLE);
                                holder._imgcancle.setVisibility(View.VISIBLE);
                                holder._imagedownload.setVisibility(View.GONE);
                                holder._imageplay.setVisibility(View.GONE);

                            } else if (statusofcontent.get(Messageid.get(position))
                                    .equalsIgnoreCase(
                                            "Upload_Progress")) {

                                holder._uploadprogress.setVisibility(View.VISIBLE);
                                holder._imgcancle.setVisibility(View.VISIBLE);
                                holder._imagedownload.setVisibility(View.GONE);
                                holder._imageplay.setVisibility(View.GONE);

                            } else {
                                if (QuickBlox_ChatActivity.downloadAudio) {
                                    statusofcontent.put(
                                                    Messageid.get(position),
                                                    "Download_Progress");
                                    notifyDataSetChanged();
                                    Audio im = new Audio();
                                    im.downloadAudio(mContext,
                                            Integer.parseInt(Contentid
                                                    .get(position)),
                                            Contenttype.get(position),
                                            ".mp3", Messageid
                                                    .get(position));

                                } else {
                                    statusofcontent.put(
                                                    Messageid.get(position),
                                                    "Download_Button");
                                    holder._imagedownload
                                            .setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    } else {

                        // Local audio is uploaded only when audioUploadStatus maps this content id
                        // to exactly "false".
                        if (QuickBlox_ChatActivity.audioUploadStatus
                                .size() != 0
                                && QuickBlox_ChatActivity.audioUploadStatus
                                .get(Contentid.get(position)) != null
                                && QuickBlox_ChatActivity.audioUploadStatus
                                .get(Contentid.get(position))
                                .equals("false")) {
                            Audio au = new Audio();
                            au.uploadaudio(mContext, Content.get(position),
                                    Contentid.get(position),
                                    Messageid.get(position));

                        }

                    }
                    holder._imgthumbnail
                            .setImageResource(R.drawable.audio_file);

                } else {
                    // Any other non-empty type is a document and shows the generic document icon.
                    // A remote URL is recognised here by startsWith("http"), where the photo,
                    // video and audio branches use contains. Documents have no play action.
                    if (!Contenttype.get(position).equalsIgnoreCase("")) {
                        holder._imgthumbnail.setVisibility(View.VISIBLE);
                        holder._imgthumbnail.setImageResource(R.drawable.docs_ic);
                        if (Content.get(position).startsWith("http")) {
                            Folder_Setup s1 = new Folder_Setup();
                            File fch = null;
                            if (Sender.get(position).equalsIgnoreCase(ApplicationHelper.USERID)) {
                                fch = s1.fileCheck(Contentid.get(position) + Contenttype
                                        .get(position), "Passotime Files/Sent");
                            } else {
                                if (!Sender.get(position).equalsIgnoreCase("null") && Sender.get(position) != null) {

                                    fch = s1.fileCheck(Contentid.get(position) + Contenttype
                                            .get(position), "Passotime Files");
                                } else {
                                    fch = s1.fileCheck(Contentid.get(position) + Contenttype
                                            .get(position), "Passotime Files/Sent");
                                }

                            }

                            // A document already on disk hides all four controls. Opening it goes
                            // through the thumbnail click instead.
                            if (fch != null) {
                                holder._uploadprogress.setVisibility(View.GONE);
                                holder._imgcancle.setVisibility(View.GONE);
                                holder._imagedownload.setVisibility(View.GONE);
                                holder._imageplay.setVisibility(View.GONE);
                            } else {

                                if (statusofcontent.get(Messageid.get(position)).equalsIgnoreCase("Download_Progress")) {

                                    holder._uploadprogress.setVisibility(View.VISIBLE);
                                    holder._imgcancle.setVisibility(View.VISIBLE);
                                    holder._imagedownload.setVisibility(View.GONE);
                                    holder._imageplay.setVisibility(View.GONE);

                                } else if (statusofcontent.get(Messageid.get(position)).equalsIgnoreCase("Upload_Progress")) {

                                    holder._uploadprogress.setVisibility(View.VISIBLE);
                                    holder._imgcancle.setVisibility(View.VISIBLE);
                                    holder._imagedownload.setVisibility(View.GONE);
                                    holder._imageplay.setVisibility(View.GONE);
                                } else {
                                    // Documents use the audio auto-download flag. When that flag
                                    // is set, the status changes and the download is started.
                                    if (QuickBlox_ChatActivity.downloadAudio) {
                                        statusofcontent.put(Messageid.get(position), "Download_Progress");
                                        notifyDataSetChanged();
                                        Document_File doc = new Document_File();
                                        doc.downloadFile(Contentid.get(position),
                                                Contenttype.get(position),
                                                Messageid.get(position),
                                                mContext);

                                    } else {
                                        statusofcontent.put(Messageid.get(position), "Download_Button");
                                        holder._imagedownload.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } else {

                            // Local documents share audioUploadStatus with audio, keyed by content
                            // id, and upload only on "false". The dialog id is passed along, as
                            // for photos.
                            if (QuickBlox_ChatActivity.audioUploadStatus.size() != 0
                                    && QuickBlox_ChatActivity.audioUploadStatus
                                    .get(Contentid.get(position)) != null
                                    && QuickBlox_ChatActivity.audioUploadStatus
                                    .get(Contentid.get(position)).equals("false")) {
                                Document_File au = new Document_File();
                                au.uploadCustomFile(mContext, Content.get(position),
                                        Contentid.get(position), Messageid.get(position), Contenttype.get(position), QuickBlox_ChatActivity.Opo_dialogid);

                            }

                        }
                        holder._imgthumbnail.setImageResource(R.drawable.docs_ic);
                        Log.e("Document attached", "Yes");

                    } else {

                        // Content with no type is removed from the activity's lists during
                        // binding. The controls on this view are then hidden.
                        if (Contenttype.get(position).equalsIgnoreCase("") && !Content.get(position).equalsIgnoreCase("")) {
                            removemsg(position);
                        }

                        holder._imgthumbnail.setVisibility(View.GONE);
                        holder._uploadprogress.setVisibility(View.GONE);
                        holder._imgcancle.setVisibility(View.GONE);
                        holder._imagedownload.setVisibility(View.GONE);
                        holder._imageplay.setVisibility(View.GONE);
                    }

                }
            } else {

                // Plain text rows (empty Content) hide the media info bar and every media control,
                // which a recycled view may still be showing.
                holder._linearLayout1.setVisibility(View.GONE);
                holder._imgthumbnail.setVisibility(View.GONE);
                holder._uploadprogress.setVisibility(View.GONE);
                holder._imgcancle.setVisibility(View.GONE);
                holder._imagedownload.setVisibility(View.GONE);
                holder._imageplay.setVisibility(View.GONE);
            }

            // Text section: a null message, or one that is exactly "photo", "video" or "audio",
            // shows no text. The three media prefixes are tested before the generic
            // "%$%Passotime_Chat%$%" check, because each prefix contains that marker and would
            // otherwise be handled as a document. A key-marker message that also starts with a
            // media prefix is likewise handled as media.
            if (Message.get(position) != null
                    && !Message.get(position).equalsIgnoreCase("photo") && !Message.get(position).equalsIgnoreCase("video") && !Message.get(position).equalsIgnoreCase("audio")) {

                if (Message.get(position).startsWith(
                        "photo%$%Passotime_Chat%$%")) {

                    // The text after the prefix must be a JSON object with a "Size" field. It is
                    // written into the text view but kept hidden, and the size goes to the info
                    // bar.
                    String mdg = Message.get(position).replace(
                            "photo%$%Passotime_Chat%$%", "");
                    holder._txtmessage.setText(mdg);
                    holder._txtmessage.setVisibility(View.GONE);
                    holder._txttype.setText("Photo");

                    String txt = "";
                    try {
                        JSONObject jObject = new JSONObject(mdg);
                        txt = jObject.getString("Size");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder._linearLayout1.setVisibility(View.GONE);
                    }

                    // A size reported as "0KB" is displayed as "1KB". Any other value is shown
                    // unchanged, and a failed parse leaves it empty.
                    if (txt.equalsIgnoreCase("0KB")) {
                        holder._txtsize.setText("1KB");
                    } else {
                        holder._txtsize.setText(txt);
                    }

                } else if (Message.get(position).startsWith(
                        "video%$%Passotime_Chat%$%")) {

                    String mdg = Message.get(position).replace(
                            "video%$%Passotime_Chat%$%", "");
                    holder._txttype.setText("Video");

                    String txt = "";

                    try {

                        JSONObject jObject = new JSONObject(mdg);
                        // For example, {"Size":"2MB","Duration":"00:45"} becomes "2MB / 00:45". If
                        // either field is missing, the JSONException leaves the size text empty,
                        // because txt is assigned only after both reads succeed.
                        txt = jObject.getString("Size") + " / " + jObject.getString("Duration");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder._linearLayout1.setVisibility(View.GONE);
                    }

                    holder._txtsize.setText(txt);
                    holder._txtmessage.setText(mdg);
                    holder._txtmessage.setVisibility(View.GONE);

                } else if (Message.get(position).startsWith(
                        "audio%$%Passotime_Chat%$%")) {

                    String mdg = Message.get(position).replace(
                            "audio%$%Passotime_Chat%$%", "");
                    holder._txttype.setText("Audio");

                    String txt = "";

                    try {

                        JSONObject jObject = new JSONObject(mdg);
                        txt = jObject.getString("Size") + " / " + jObject.getString("Duration");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder._linearLayout1.setVisibility(View.GONE);
                    }

                    holder._txtsize.setText(txt);
                    holder._txtmessage.setText(mdg);
                    holder._txtmessage.setVisibility(View.GONE);

                } else if (Message.get(position).contains(
                        "$%$LUHAR$%$")) {

                    // The key marker (as Decryption_Message and the dialog list read it) is
                    // rewritten to the thumbnail marker so one split covers both. Only the part
                    // after the marker is shown.
                    String s = Message.get(position).replace("$%$LUHAR$%$", "%emitossapthumb%");
                    String encrypted[] = s.split("%emitossapthumb%");
                    String s1 = encrypted[0];
                    String enmsg = encrypted[1];

                    // Unlike media captions, this text stays visible.
                    holder._txtmessage.setText(enmsg);
                    holder._txtmessage.setVisibility(View.VISIBLE);

                } else if (Message.get(position).contains(
                        "%$%Passotime_Chat%$%")) {

                    String mdg = Message.get(position).replace(
                            "%$%Passotime_Chat%$%", "");
                    // Dots are stripped and the rest is uppercased for the type label, so ".pdf"
                    // shows as "PDF".
                    String d = Contenttype.get(position).replace(".", "");
                    holder._txttype.setText(d.toUpperCase());

                    String txt = "";

                    try {
                        // The JSON is rebuilt from the text after the first "{". For a message
                        // ending in {"Size":"12KB"}, the second piece is "Size":"12KB"}, and
                        // prepending the brace restores the object. Any further "{" in the message
                        // would cut the piece short.
                        String t[] = Message.get(position).split("\\{");
                        txt = "{" + t[1];
                        JSONObject jObject = new JSONObject(txt);
                        txt = jObject.getString("Size");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder._linearLayout1.setVisibility(View.GONE);
                    }

                    holder._txtsize.setText(txt);
                    holder._txtmessage.setText("Document");
                    holder._txtmessage.setVisibility(View.GONE);

                    if (txt.equalsIgnoreCase("0KB")) {
                        holder._txtsize.setText("1KB");
                    } else {
                        holder._txtsize.setText(txt);
                    }

                } else {

                    holder._txtmessage.setText(Message.get(position));
                    holder._txtmessage.setVisibility(View.VISIBLE);
                }

            } else {
                holder._txtmessage.setText("");
                holder._txtmessage.setVisibility(View.GONE);
            }

            // && binds tighter than ||, so the info bar is hidden when the message has an
            // Upload_Progress entry or when it has no content at all. Every other row shows the
            // bar, type and size.
            if (statusofcontent.containsKey(Messageid.get(position)) && statusofcontent.get(Messageid.get(position)).equalsIgnoreCase("Upload_Progress") || Content.get(position).equalsIgnoreCase("")) {
                holder._linearLayout1.setVisibility(View.GONE);
                holder._txttype.setVisibility(View.GONE);
                holder._txtsize.setVisibility(View.GONE);
            } else {
                holder._linearLayout1.setVisibility(View.VISIBLE);
                holder._txttype.setVisibility(View.VISIBLE);
                holder._txtsize.setVisibility(View.VISIBLE);
            }

            // Reapplies the pending state after the media and text sections, for both chat types.
            // An unsent media message therefore keeps its text hidden even if the text section
            // showed it.
            if (Status.get(position).equalsIgnoreCase("UnSent")) {
                holder._txtstatus.setText("Pending...");
                holder._imgstatus
                        .setImageResource(R.drawable.unsent);
                holder.newimgstatus
                        .setImageResource(R.drawable.unsent);
                if (!Contentid.get(position).equalsIgnoreCase("")) {
                    holder._txtmessage.setVisibility(View.GONE);
                }
            }

            // Short plain texts (under 20 characters, e.g. "On my way" with 9) use the compact
            // lnt_newleft block and hide the bubble timer and the status icon. Longer texts and
            // all media rows hide the compact block.
            if (Content.get(position).equalsIgnoreCase("")) {

                if (Message.get(position) != null) {

                    if (Message.get(position).length() < 20) {
                        holder.lnt_newleft.setVisibility(View.VISIBLE);
                        holder._imgstatus.setVisibility(View.GONE);
                        holder._txttimer.setVisibility(View.GONE);
                    } else {
                        holder.lnt_newleft.setVisibility(View.GONE);
                    }
                } else {
                    holder.lnt_newleft.setVisibility(View.GONE);
                }

            } else {
                holder.lnt_newleft.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure while binding ends up here, and the partly bound view is still returned
            // below.
            Log.e(TAG, "Get view error" + e);
        }

        return convertView;

    }

    /**
     * Turns an epoch-millisecond string into a 12-hour time with an AM/PM marker, in the default
     * time zone and locale. An empty string gives an empty result, and non-numeric text throws
     * NumberFormatException.
     */
    private String getTimeText(String time) {

        String tm;
        if (time.equalsIgnoreCase("")) {
            tm = "";
        } else {
            long lng = Long.parseLong(time);
            Date date = new Date(lng);
            String datetime = date.getDate() + "/" + (date.getMonth() + 1)
                    + "/" + (date.getYear() + 1900) + " " + date.getHours()
                    + ":" + date.getMinutes();

            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            tm = sdf.format(date);

        }

        // Uppercasing makes the marker uniform, so a locale that prints "pm" yields "PM".
        return tm.toUpperCase();

    }

    /**
     * Unlike checkdatewithpreviousfirst, prevtime here must already be text in the "MMM d, yyyy"
     * pattern. It is compared, ignoring case, with the formatted day of time. An empty time
     * returns false.
     */
    public boolean checkdatewithprevious(String time, String prevtime) {

        if (!time.equalsIgnoreCase("")) {
            long lng = Long.parseLong(time);
            Date date = new Date(lng);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
            if (prevtime.equalsIgnoreCase(sdf.format(date))) {
                return true;
            }

        }

        return false;

    }

    /**
     * True when both epoch-millisecond strings fall on the same calendar day in the default time
     * zone, compared through their "MMM d, yyyy" text. An empty time returns false, so such a row
     * gets a header.
     */
    public boolean checkdatewithpreviousfirst(String time, String prevtime) {

        if (!time.equalsIgnoreCase("")) {
            long lng = Long.parseLong(time);
            long plng = Long.parseLong(prevtime);
            Date date = new Date(lng);
            Date pdate = new Date(plng);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
            if (sdf.format(pdate).equalsIgnoreCase(sdf.format(date))) {
                return true;
            }

        }

        return false;

    }

    /**
     * Formats an epoch-millisecond string as abbreviated month, day and four-digit year for the
     * day header. Empty input gives empty header text.
     */
    public String getdateonly(String time) {

        String tm;
        if (time.equalsIgnoreCase("")) {
            tm = "";
        } else {
            long lng = Long.parseLong(time);
            Date date = new Date(lng);
            String datetime = date.getDate() + "/" + (date.getMonth() + 1)
                    + "/" + (date.getYear() + 1900) + " " + date.getHours()
                    + ":" + date.getMinutes();

            SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
            tm = sdf.format(date);

        }

        return tm;

    }

    /**
     * The team account, and the local lines about the chat itself (written as "5550100199", or
     * "5550000000" by the group screens).
     */
    static boolean issystem(String sender) {
        // The comparison is whole-string and ignores case. A null sender throws
        // NullPointerException, and a sender with surrounding spaces does not count as a system
        // sender.
        return sender.equalsIgnoreCase("5550100100") || sender.equalsIgnoreCase("5550100199")
                || sender.equalsIgnoreCase("5550000000");
    }

    /**
     * Applies one of three styles: an outgoing bubble on the right, an incoming bubble on the
     * left, or a full-width banner for incoming system senders. Each branch sets the background
     * and rebuilds the layout params, because the view may be recycled from a row with another
     * style.
     */
    private void setAlignment(ViewHolder holder, boolean isOutgoing, int posi) {

        if (!isOutgoing) {
            // Banner style: the status icons, name, day header and both time fields are hidden.
            // The bubble spans the parent width under the header, and its text is centred.
            if (issystem(Sender.get(posi))) {
                holder._imgstatus.setVisibility(View.GONE);
                holder.newimgstatus.setVisibility(View.GONE);
                holder.msgcontentWithBG
                        .setBackgroundResource(R.drawable.banner_bg);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.msgcontentWithBG
                        .getLayoutParams();
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.addRule(RelativeLayout.BELOW, R.id.txtheader);
                holder.msgcontentWithBG.setLayoutParams(layoutParams1);
                holder._txtname.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.msgcontentWithBG
                        .getLayoutParams();
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The message text gets new params that span the width, so Gravity.CENTER centres
                // the text across the whole banner.
                holder._txtmessage.setLayoutParams(layoutParams3);
                holder._txtmessage
                        .setGravity(Gravity.CENTER);

                holder._Header.setVisibility(View.GONE);
                holder._txttimer.setVisibility(View.GONE);
                holder.newtxtdate.setVisibility(View.GONE);

            } else {
                holder.msgcontentWithBG
                        .setBackgroundResource(R.drawable.incomeing_drawable);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.msgcontentWithBG
                        .getLayoutParams();
                // New params replace whatever a recycled banner row left behind. lp below is the
                // same object, because getLayoutParams returns what setLayoutParams just stored,
                // so the BELOW rule added through layoutParams1 afterwards still applies.
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.addRule(RelativeLayout.ALIGN_LEFT);
                holder.msgcontentWithBG.setLayoutParams(layoutParams1);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.msgcontentWithBG
                        .getLayoutParams();

                // Margins are in pixels: 10 on the bubble's own side and 100 on the far side, so
                // incoming bubbles stop short of the right edge. Passing 0 for ALIGN_PARENT_RIGHT
                // clears a rule left by an outgoing style on a recycled view.
                lp.setMargins(10, 0, 100, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams1.addRule(RelativeLayout.BELOW, R.id.txtheader);
                holder.msgcontentWithBG.setLayoutParams(lp);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder._txtmessage
                        .getLayoutParams();
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams3.addRule(RelativeLayout.ALIGN_LEFT);
                holder._txtmessage.setLayoutParams(layoutParams3);

                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) holder._imgthumbnail
                        .getLayoutParams();
                layoutParams4
                        .addRule(RelativeLayout.ALIGN_LEFT);
                holder._imgthumbnail.setLayoutParams(layoutParams4);

                RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) holder._txttimer
                        .getLayoutParams();
                layoutParams5
                        .addRule(RelativeLayout.ALIGN_LEFT);
                holder._txttimer.setLayoutParams(layoutParams5);
                // The timer is made visible again, because a banner row that used this view
                // earlier hid it.
                holder._txttimer.setVisibility(View.VISIBLE);
            }

        } else {
            // Mirror of the incoming case: outgoing background, 100 px left and 10 px right
            // margins, ALIGN_PARENT_LEFT cleared and ALIGN_PARENT_RIGHT set. lp is again the
            // object just set, so the BELOW rule reaches the view.
            holder.msgcontentWithBG
                    .setBackgroundResource(R.drawable.outgoinging_drawable);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.msgcontentWithBG
                    .getLayoutParams();

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT);
            holder.msgcontentWithBG.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.msgcontentWithBG
                    .getLayoutParams();

            lp.setMargins(100, 0, 10, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.addRule(RelativeLayout.BELOW, R.id.txtheader);
            holder.msgcontentWithBG.setLayoutParams(lp);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder._txtmessage
                    .getLayoutParams();
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.ALIGN_RIGHT);
            holder._txtmessage.setLayoutParams(layoutParams3);

            // layoutParams4 and layoutParams5 are the views' existing params, so these rules are
            // added to what the views already carry rather than replacing it.
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) holder._imgthumbnail
                    .getLayoutParams();
            layoutParams4.addRule(RelativeLayout.ALIGN_LEFT);
            holder._imgthumbnail.setLayoutParams(layoutParams4);

            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) holder._txttimer
                    .getLayoutParams();
            layoutParams5.addRule(RelativeLayout.ALIGN_RIGHT);
            holder._txttimer.setLayoutParams(layoutParams5);
            holder._txttimer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the file with this exact name in /Passotime/Passotime_Chat/<type> on external
     * storage, or null. It creates the folder if missing. A folder that cannot be read (listFiles
     * returns null) also gives null. Both SDK branches do the same thing.
     */
    public File fileCheck(String fileName, String type) {

        File fNew = null;
        if (Build.VERSION.SDK_INT < 19) {
            File folder = new File(Environment.getExternalStorageDirectory()
                    + "/Passotime/Passotime_Chat/" + type);

            // mkdirs is only attempted. If the folder still cannot be listed, listFiles returns
            // null and the method returns null.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File[] files = folder.listFiles();
            if (files == null) {
                return fNew;
            }
            // The whole listing is scanned and the last exact, case-sensitive name match is kept.
            // Directories with the same name are skipped by the isFile test.
            for (File f : files) {
                if (f.isFile()) {
                    String name = f.getName();
                    if (name.equals(fileName)) {
                        fNew = f;
                    }
                }
            }
        } else {
            File folder = new File(Environment.getExternalStorageDirectory()
                    + "/Passotime/Passotime_Chat/" + type);

            if (!folder.exists()) {
                folder.mkdirs();
            }

            File[] files = folder.listFiles();
            if (files == null) {
                return fNew;
            }
            for (File f : files) {
                if (f.isFile()) {
                    String name = f.getName();
                    if (name.equals(fileName)) {
                        fNew = f;
                    }
                }
            }
        }
        return fNew;
    }

    /**
     * Removes a message by id from the activity's static lists. Each step finds the id's index in
     * Arr_messageid and removes that index from the message, time, sender, receiver, status,
     * content, content id, content type or thumbnail list. If the id is absent, indexOf gives -1
     * and the first remove throws IndexOutOfBoundsException.
     */
    public void removemsg(int position) {

        QuickBlox_ChatActivity.Arr_Message
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        QuickBlox_ChatActivity.Arr_Time
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        QuickBlox_ChatActivity.Arr_Sender
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        QuickBlox_ChatActivity.Arr_Reciever
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        QuickBlox_ChatActivity.Arr_Status
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        QuickBlox_ChatActivity.Arr_Content
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        QuickBlox_ChatActivity.Arr_contentid
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        QuickBlox_ChatActivity.Arr_contenttype
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        QuickBlox_ChatActivity.statusofcontent
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        QuickBlox_ChatActivity.Arr_thumnail_id
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        QuickBlox_ChatActivity.Arr_thumnail_url
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        // Arr_messageid goes last, because every earlier step finds its index through it. Removing
        // it first would make the later lookups return -1.
        QuickBlox_ChatActivity.Arr_messageid
                .remove(QuickBlox_ChatActivity.Arr_messageid
                        .indexOf(Messageid.get(position)));
        // The list is redrawn afterwards, and the next bind reads the adapter's own lists.
        notifyDataSetChanged();

    }

    /**
     * Holds the most recent lookup result. checkuserandgivename overwrites it on every call.
     */
    String OcName = "";

    /**
     * Finds a display name for a group member number in the rows getallUserdata returns for the
     * current dialog. Column 3 holds the number, optionally prefixed with "ADMIN_", and column 0
     * holds the name. The prefix is stripped and spaces trimmed before an ignore-case match, so
     * "ADMIN_ 12345" matches "12345". The first match is returned, otherwise "Unknown".
     */
    public String checkuserandgivename(String number) {

        // A new Database_Adapter replaces the shared db field, which the cancel handler also uses
        // for deletions.
        db = new Database_Adapter(mContext);
        db.open();
        Cursor cr = db
                .getallUserdata(QuickBlox_ChatActivity.Opo_dialogid);
        // An empty cursor gives "Unknown" directly. A non-empty cursor without a match leaves
        // "Unknown" from the last row checked.
        if (cr.getCount() != 0) {
            while (cr.moveToNext()) {
                if (cr.getString(3).contains("ADMIN_")) {
                    if (cr.getString(3).replace("ADMIN_", "").trim()
                            .equalsIgnoreCase(number)) {
                        // The cursor and connection are closed before returning on a match.
                        OcName = cr.getString(0);
                        // On a match, the cursor and the connection are closed before the early
                        // return.
                        cr.close();
                        db.close();
                        return OcName;
                    } else {
                        OcName = "Unknown";
                    }
                } else {
                    if (cr.getString(3).equalsIgnoreCase(number)) {
                        OcName = cr.getString(0);
                        cr.close();
                        db.close();
                        return OcName;
                    } else {
                        OcName = "Unknown";
                    }
                }

            }

        } else {
            OcName = "Unknown";
        }
        cr.close();
        db.close();
        return OcName;
    }

    /**
     * Caches a row's child views, one instance per inflated layout, stored as that view's tag.
     */
    static class ViewHolder {
        Square_Imageview _imgthumbnail;
        RelativeLayout _completerow;
        RelativeLayout msgcontentWithBG;
        RelativeLayout _linearLayout1;
        ImageView _imgstatus, newimgstatus, _imgcancle, _imgretry,
                _imagedownload, _imageplay;
        TextView _txttimer, _txttype, _txtsize, newtxtdate, _txtstatus;
        TextView _txtname, _Header, _txtmessage;
        LinearLayout lnt_newleft;
        ProgressBar _uploadprogress;

    }

    /**
     * Loads images into the square thumbnail view from either a local file path or a remote URL.
     * It is created once, in the constructor.
     */
    public ImageLoader imgageloader;
    /**
     * The holder of the most recently bound row. getView reassigns it on every call.
     */
    ViewHolder holder = null;
    /**
     * An Activity rather than a plain Context, which lets openFile and the gallery launch start
     * activities without a new-task flag.
     */
    Activity mContext;
    LayoutInflater mLayoutInfalter;
    // variable for chat
    public static String Whattocancle = "";
    ArrayList<String> Message;
    ArrayList<String> Time, Sender, Reciever, Status, Content, Contentid,
            Contenttype, Messageid, Thumbnail_id, Thumbnail_Url;
    Database_Adapter db;
    /**
     * Per-message transfer state keyed by message id: Upload_Progress, Download_Progress,
     * Download_Button or Play_Button, where no entry means no controls. getView reads it and also
     * writes new states into it while binding.
     */
    HashMap<String, String> statusofcontent;
    DisplayImageOptions options;
    HashMap<String, String> statusofcacle;

    public void openFile(String filePath) {
        File file = new File(filePath);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = map.getMimeTypeFromExtension(ext);
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(file);
        intent.setDataAndType(data, type);
        mContext.startActivity(intent);
    }

    /**
     * Deletes the given file and logs whether it worked. A null file raises NullPointerException
     * inside the try, and that is logged too.
     */
    public void delete_file(String type, File f_path) {

        try {
            boolean d = f_path.delete();
            if (d) {
                Log.e("File ", "delted");
            } else {
                Log.e("File ", "not");
            }

        } catch (Exception e) {
            Log.e("Error to delete", "" + e);
        }

    }

    /**
     * The log tag used when getView catches an exception.
     */
    public static String TAG = "Thumbnail download";

}
