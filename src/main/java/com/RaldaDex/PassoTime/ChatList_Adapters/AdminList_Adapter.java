/*
 * An ArrayAdapter for member rows, built from three parallel lists read by position: user ids,
 * which set the row count, names and photo URLs. A row shows an admin label when its id equals
 * Chat_Information.Adminid, and "You" instead of the name when the id equals
 * ApplicationHelper.USERID. Every row loads its photo with Picasso over a user placeholder.
 */
package com.RaldaDex.PassoTime.ChatList_Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Chat_Information;
import com.RaldaDex.PassoTime.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdminList_Adapter extends ArrayAdapter<String> {
    String TAG = "ListSearch_Adapter";
    private Context mContext;
    private LayoutInflater mLayoutInfalter;
    /**
     * The name and photo lists need at least as many entries as useridarray, because getView reads
     * all three at the same position.
     */
    ArrayList<String> useridarray;
    ArrayList<String> userphotoarray;
    ArrayList<String> usernamearray;
    /**
     * This is a single field shared by all rows and reassigned on each getView call, so it only
     * ever refers to the row being bound.
     */
    ViewHolder holder = null;


    public AdminList_Adapter(Context c, ArrayList<String> useridarray, ArrayList<String> usernamearray, ArrayList<String> userphotoarray) {
        // useridarray is passed to super, so the row count follows its size.
        super(c, R.layout.admin_items, useridarray);
        mContext = c;
        mLayoutInfalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.useridarray = useridarray;
        this.usernamearray = usernamearray;
        this.userphotoarray = userphotoarray;

    }

    static class ViewHolder {
        TextView _txtuserName,_txtadmin;
        CircleImageView _imgpro;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The fresh holder is used only for a newly inflated view; a recycled view brings its own
        // holder from the tag.
        holder = new ViewHolder();

        // A new view is inflated and its child views are looked up once into the tag, while a
        // recycled view skips both lookups.
        if (convertView == null) {
            /* ViewHolder class to speed up execution. It hold all data which is
             to be held*/

            convertView = mLayoutInfalter.inflate(R.layout.admin_items, null);
            // Locate the view in xml layout file
            holder._txtuserName = (TextView) convertView.findViewById(R.id.txtusername);
            holder._imgpro = (CircleImageView) convertView.findViewById(R.id.imgprofile);
            holder._txtadmin = (TextView) convertView.findViewById(R.id.textView1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set in both branches because a recycled view may still show the label from
        // another row. The id compare ignores case.
        if(Chat_Information.Adminid.equalsIgnoreCase(useridarray.get(position)))
        {
            holder._txtadmin.setVisibility(View.VISIBLE);
        }
        else
        {
            holder._txtadmin.setVisibility(View.GONE);
        }


        // The text is set in both branches for the same recycling reason, so a row never keeps
        // another row's "You".
        if(useridarray.get(position).equalsIgnoreCase(ApplicationHelper.USERID))
        {
            holder._txtuserName.setText("You");
        }
        else
        {
            holder._txtuserName.setText(usernamearray.get(position));
        }
        // A member without a photo (the creator's own row has "") shows the placeholder.
        Picasso.with(mContext).load(userphotoarray.get(position).equals("") ? null : userphotoarray.get(position)).placeholder(R.drawable.ic_user).into(holder._imgpro);

        return convertView;
    }


}
