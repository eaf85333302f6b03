package com.RaldaDex.PassoTime;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.Iterator;
import java.util.List;

/**
 * Fills the sender fields of row Wall.arrin from the user records, then calls Wall.broad_page
 * after each user.
 */
class Wall$UpdateListViewBroadcast$3
        extends FindCallback<ParseUser>
{

    Wall$UpdateListViewBroadcast$3(Wall.UpdateListViewBroadcast broadcast)
    {
    }

    public void done(List<ParseUser> users, ParseException e)
    {
        if(e == null && users != null)
        {
            ParseUser obg;
            // Wall.broad_page runs after each user, in the loop's update step, not once at the
            // end.
            for(Iterator<ParseUser> iterator = users.iterator(); iterator.hasNext(); Wall.broad_page())
            {
                obg = iterator.next();
                // Every user writes to the same row Wall.arrin, so with several users the last one
                // wins.
                Wall._post_sender_name.set(Wall.arrin, obg.getString("Name"));
                if(obg.getParseFile("ProfilePicture") != null)
                    Wall._post_sender_photo.set(Wall.arrin, obg.getParseFile("ProfilePicture").getUrl());
                else
                    Wall._post_sender_photo.set(Wall.arrin, "");
                if(obg.getString("Location") != null && !obg.getString("Location").trim().equalsIgnoreCase(""))
                    Wall._post_sender_location.set(Wall.arrin, obg.getString("Location").trim());
                else
                    Wall._post_sender_location.set(Wall.arrin, "");
                // Works is preferred; Job is used only when Works is missing or blank, otherwise
                // the profession is empty.
                if(obg.getString("Works") != null && !obg.getString("Works").trim().equalsIgnoreCase(""))
                    Wall._post_sender_profession.set(Wall.arrin, obg.getString("Works").trim());
                else
                if(obg.getString("Job") != null && !obg.getString("Job").trim().equalsIgnoreCase(""))
                    Wall._post_sender_profession.set(Wall.arrin, obg.getString("Job").trim());
                else
                    Wall._post_sender_profession.set(Wall.arrin, "");
            }
        }
    }
}
