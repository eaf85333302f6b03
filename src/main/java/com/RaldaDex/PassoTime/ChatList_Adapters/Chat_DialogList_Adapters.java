package com.RaldaDex.PassoTime.ChatList_Adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Activity_View_Profile_;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Chat_Wall;
import com.RaldaDex.PassoTime.Image.Processing.Thumbnail_Maker;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.RaldaDex.PassoTime.R;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversation list adapter. All seven lists are indexed by the same position and must stay the
 * same length and order as Chat_Dialog_id, which backs the adapter.
 */
public class Chat_DialogList_Adapters extends ArrayAdapter<String> {
    String TAG = "Dialog adapter";
    ViewHolder holder;
    private Context mContext;
    private LayoutInflater mLayoutInfalter;
    ArrayList<String> Chat_Dialog_id;
    ArrayList<String> Chat_Dialog_Icon;
    ArrayList<String> Chat_Dialog_type;
    ArrayList<String> Chat_Dialog_time;
    ArrayList<String> Chat_Dialog_lastmsg;
    ArrayList<String> QBDialog_Unreadmsg;
    ArrayList<String> Chat_Dialog_name;
    public Thumbnail_Maker imgageloader;
    boolean isInternetPresent;
    ConnectionDetector cd;
    Database_Adapter db;


    public Chat_DialogList_Adapters(Context context, ArrayList<String> Chat_Dialog_id, ArrayList<String> Chat_Dialog_name, ArrayList<String> Chat_Dialog_Icon, ArrayList<String> Chat_Dialog_lastmsg, ArrayList<String> Chat_Dialog_time, ArrayList<String> Chat_Dialog_type, ArrayList<String> QBDialog_Unreadmsg) {
        super(context, R.layout.chat_dialog_listitems, Chat_Dialog_id);
        mContext = context;
        mLayoutInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.Chat_Dialog_id = Chat_Dialog_id;
        this.Chat_Dialog_name = Chat_Dialog_name;
        this.QBDialog_Unreadmsg = QBDialog_Unreadmsg;
        this.Chat_Dialog_Icon = Chat_Dialog_Icon;
        this.Chat_Dialog_type = Chat_Dialog_type;
        this.Chat_Dialog_lastmsg = Chat_Dialog_lastmsg;
        this.Chat_Dialog_time = Chat_Dialog_time;
        imgageloader = new Thumbnail_Maker(mContext);
    }

    static class ViewHolder {
        LinearLayout mainlayout;
        EmojiconTextView _txtname, _lastmsg;
        TextView _txttime;
        TextView _txtunreadmsg;
        CircleImageView _imgprofile;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = new ViewHolder();

        if (convertView == null) {
            /* ViewHolder class to speed up execution. It hold all data which is
             to be held*/
            // initialize the ViewHolder to get data from xml
            convertView = mLayoutInfalter.inflate(R.layout.chat_dialog_listitems, null);
            // Locate the view in xml layout file
            holder.mainlayout = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
            holder._txtname = (EmojiconTextView) convertView.findViewById(R.id.txtname);
            holder._txttime = (TextView) convertView.findViewById(R.id.txttime);
            holder._txtunreadmsg = (TextView) convertView.findViewById(R.id.txtnotifications);
            holder._lastmsg = (EmojiconTextView) convertView.findViewById(R.id.txtlastmsg);
            holder._imgprofile = (CircleImageView) convertView.findViewById(R.id.imgprofile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder._lastmsg.setTypeface(Chat_Wall.face1);
        holder._txtname.setTypeface(Chat_Wall.type);

        // The profile opens only when the dialog has an icon, the device is online and the dialog
        // is not a group. The extras are read from Chat_Wall or Activity_Main lists chosen by
        // Chat_Wall.Whichtotake, so those lists must line up with this adapter's positions.
        holder._imgprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Chat_Dialog_Icon.get(position).equalsIgnoreCase("")) {
                    cd = new ConnectionDetector(mContext);
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        Bundle b = new Bundle();

                        if (Chat_Wall.Whichtotake.equalsIgnoreCase("Main")) {
                            b.putString("From", "Chat");
                            b.putString("MAA", Chat_Wall.QBDialog_UserLogin.get(position));
                            b.putString("Name", Chat_Wall.QBDialog_DName.get(position));
                            b.putString("Profile", Chat_Wall.QBDialog_DIcon.get(position));
                        } else {
                            b.putString("From", "Chat");
                            b.putString("MAA", Activity_Main.new_QBDialog_UserLogin.get(position));
                            b.putString("Name", Activity_Main.new_QBDialog_DName.get(position));
                            b.putString("Profile", Activity_Main.new_QBDialog_DIcon.get(position));
                        }

                        if (!Chat_Dialog_type.get(position).equalsIgnoreCase("Group")) {
                            Intent i = new Intent(mContext, Activity_View_Profile_.class);
                            // Needed because mContext may be a non-Activity context.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtras(b);
                            mContext.startActivity(i);
                        }

                    } else {
                        Toast.makeText(mContext, "No internet connection", 1000).show();
                    }
                }
            }
        });

        holder._txttime.setText(getTimeText(Chat_Dialog_time.get(position)).toUpperCase());

        // Long names are cut to 25 characters plus "...", for example a 30-character name shows
        // its first 25 and then "...".
        if (Chat_Dialog_name.get(position).length() > 25) {
            holder._txtname.setText(Chat_Dialog_name.get(position).substring(0, 25) + "...");
        } else {
            holder._txtname.setText(Chat_Dialog_name.get(position));
        }

        String mdg;


        // Media messages are stored with a type prefix; only the type word is shown. Documents are
        // recognised by a leading ".", which is checked after the media prefixes.
        if (Chat_Dialog_lastmsg.get(position).startsWith("photo%$%Passotime_Chat%$%")) {
            mdg = "photo";

        } else if (Chat_Dialog_lastmsg.get(position).startsWith("video%$%Passotime_Chat%$%")) {
            mdg = "video";

        } else if (Chat_Dialog_lastmsg.get(position).startsWith("audio%$%Passotime_Chat%$%")) {
            mdg = "audio";

        } else if (Chat_Dialog_lastmsg.get(position).startsWith(".")) {
            mdg = "Document";

        } else if (Chat_Dialog_lastmsg.get(position).contains("$%$LUHAR$%$")) {
            mdg = Chat_Dialog_lastmsg.get(position).substring(0, Math.min(25, Chat_Dialog_lastmsg.get(position).length()));

        } else {
            mdg = Chat_Dialog_lastmsg.get(position);
        }


        // Applies the same 25-character cut to every preview, so a preview cut above still gets
        // "..." added only if it is longer than 25.
        if (mdg.length() > 25) {
            holder._lastmsg.setText(mdg.substring(0, 25) + "...");
        } else {
            holder._lastmsg.setText(mdg);
        }

        if (Chat_Dialog_Icon.get(position).equalsIgnoreCase("")) {
            holder._imgprofile.setImageResource(R.drawable.logo);
        } else {
            Picasso.with(mContext).load(Chat_Dialog_Icon.get(position)).placeholder(R.drawable.userfoto).into(holder._imgprofile);
        }

        // The badge is hidden for "0" or blank counts. Counts above 99 are shown with "+", for
        // example "120" becomes "120+". A count that does not parse is shown unchanged.
        if (QBDialog_Unreadmsg.get(position).equalsIgnoreCase("0")
                || QBDialog_Unreadmsg.get(position).trim().equalsIgnoreCase("")) {
            holder._txtunreadmsg.setVisibility(View.GONE);
        } else {
            holder._txtunreadmsg.setVisibility(View.VISIBLE);
            try {
                holder._txtunreadmsg.setText(QBDialog_Unreadmsg.get(position));
                if (Integer.parseInt(QBDialog_Unreadmsg.get(position)) > 99) {
                    holder._txtunreadmsg.setText(QBDialog_Unreadmsg.get(position) + "+");
                } else {
                    holder._txtunreadmsg.setText(QBDialog_Unreadmsg.get(position) + "");
                }
            } catch (Exception el) {
                holder._txtunreadmsg.setText(QBDialog_Unreadmsg.get(position));
            }
        }

        // Checked last so a blocked dialog's preview and badge override whatever was set above;
        // errors leave the row as it is.
        try {
            if (checkblocklist(Chat_Dialog_id.get(position))) {
                holder._txtunreadmsg.setVisibility(View.GONE);
                holder._lastmsg.setText("Blocked User");
            }
        } catch (Exception el) {

        }
        return convertView;
    }

    /**
     * Returns true when the block list has a row for this dialog id; any exception gives false.
     */
    public boolean checkblocklist(String dialogId) {
        boolean check = false;
        try {
            db = new Database_Adapter(mContext);
            db.open();
            Cursor cr = db.checklist(dialogId);
            if (cr.isClosed() || cr.getCount() == 0) {
                cr.close();
                db.close();
            } else {
                check = true;
            }
        } catch (Exception el) {

        }
        return check;
    }

    /**
     * Empty input gives "". Today shows only a time, the day before shows "yesterday", and
     * anything else shows the date without time.
     */
    private String getTimeText(String time) {
        String tme = "";

        if (time.equalsIgnoreCase("")) {
        } else {
            long lng = Long.parseLong(time);
            Date date = new Date(lng);

            String lastseen = date.getDate() + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900) + " " + date.getHours() + ":" + date.getMinutes();


            Calendar cal = Calendar.getInstance();

            int dte = cal.get(Calendar.DATE);
            // Days between the message's day and today; another year counts as long ago.
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            int apart = cal.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? cal.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) : 2;

            if (apart == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                tme = sdf.format(date);
                return tme;
            } else if (apart == 1) {
                SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy hh:mm a");
                tme = "yesterday";
                return tme;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
                tme = sdf.format(date);
                return tme;
            }
        }
        return tme;
    }
}
