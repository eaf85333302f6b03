/*
 * Shows a member-selection list where each row has a name, an id string, a photo and a checkbox,
 * all read by row position from four parallel lists. The id list passed to the superclass sets how
 * many rows there are. A section header appears above row 0 ("Passo Friends") when the static
 * friendscount in the selection activity is nonzero, and above the row whose position equals
 * friendscount ("Contact List"). Entries before that index therefore form the first group.
 */
package com.RaldaDex.PassoTime.ChatList_Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Activity_Passotime_Chat_Select_Membe;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.R;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;

public class Group_Adapter extends ArrayAdapter<String> {
    Context mContext;
    LayoutInflater mLayoutInfalter;
    /**
     * Index i of each list describes the same row, so every list must be at least as long as
     * Frndsid, which sizes the adapter.
     */
    ArrayList<String> Frndsid, Frndsname, Frndsphoto, fndchecked;
    ViewHolder holder = null;

    public Group_Adapter(Context context, ArrayList<String> Frndsid, ArrayList<String> Frndsname, ArrayList<String> Frndsphoto, ArrayList<String> fndchecked) {
        super(context, R.layout.group_items, Frndsid);
        mContext = context;
        mLayoutInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.Frndsid = Frndsid;
        this.Frndsname = Frndsname;
        this.Frndsphoto = Frndsphoto;
        this.fndchecked = fndchecked;
    }

    static class ViewHolder {
        TextView _txtuserName;
        CircleImageView _imgpro;
        EmojiconTextView _txtnumber;
        TextView _txtSection;
        CheckBox cbox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        // A newly inflated row has its child views looked up once and cached in the tag; a
        // recycled row reuses that cached holder.
        if (convertView == null) {
            convertView = mLayoutInfalter.inflate(R.layout.group_items, null);
            holder._txtuserName = (TextView) convertView.findViewById(R.id.txtname);
            holder._imgpro = (CircleImageView) convertView.findViewById(R.id.imgprofilepic);
            holder._txtnumber = (EmojiconTextView) convertView.findViewById(R.id.txtnumber);
            holder.cbox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            holder._txtSection = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show a header from an earlier position, so the header is hidden
        // first and shown only for boundary rows.
        holder._txtSection.setVisibility(View.GONE);
        // Example: with friendscount 3, row 0 gets "Passo Friends" and row 3 gets "Contact List";
        // with friendscount 0, row 0 falls to the second branch and shows "Contact List".
        if (position == 0 && Activity_Passotime_Chat_Select_Membe.friendscount != 0) {
            holder._txtSection.setText("Passo Friends");
            holder._txtSection.setVisibility(View.VISIBLE);
        } else if (Activity_Passotime_Chat_Select_Membe.friendscount == position) {
            holder._txtSection.setText("Contact List");
            holder._txtSection.setVisibility(View.VISIBLE);
        } else {
            holder._txtSection.setVisibility(View.GONE);

        }
        // Only the flag "1" (any case) checks the box; any other value clears it, which also
        // resets a recycled row's old state.
        if (fndchecked.get(position).equalsIgnoreCase("1")) {
            holder.cbox.setChecked(true);
        } else {
            holder.cbox.setChecked(false);
        }
        holder._txtuserName.setText(Frndsname.get(position));
        holder._txtnumber.setText(Frndsid.get(position));
        // An empty photo string shows the bundled user icon; otherwise Picasso loads the string as
        // an image source, with that icon as placeholder.
        if (Frndsphoto.get(position).equalsIgnoreCase("")) {
            holder._imgpro.setImageResource(R.drawable.ic_user);
        } else {
            Picasso.with(mContext).load(Frndsphoto.get(position)).placeholder(R.drawable.ic_user).into(holder._imgpro);
        }

        return convertView;
    }
}
