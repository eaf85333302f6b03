package com.RaldaDex.PassoTime;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Applies broadcast status records to the wall lists: known statuses get new text, new ones
 * overwrite row 0.
 */
class Wall$UpdateListViewBroadcast$2
        extends FindCallback<ParseObject>
{

    final Wall.UpdateListViewBroadcast outer;

    Wall$UpdateListViewBroadcast$2(Wall.UpdateListViewBroadcast broadcast)
    {
        outer = broadcast;
    }

    public void done(List<ParseObject> messdata, ParseException e)
    {
        // On error or a null list nothing changes and no refresh happens.
        if(e == null && messdata != null)
        {
            ParseObject parseObject;
            for(Iterator<ParseObject> iterator = messdata.iterator(); iterator.hasNext();)
            {
                parseObject = iterator.next();
                SimpleDateFormat sdf;
                String result;
                // Matched by StatusId; indexOf finds only the first row with that ID.
                if(Wall._post_status_id.contains(parseObject.getString("StatusId")))
                {
                    // Already listed: only the message text is refreshed
                    if(parseObject.getString("Message") != null)
                        Wall._post_message.set(Wall._post_status_id.indexOf(parseObject.getString("StatusId")), parseObject.getString("Message"));
                    else
                        Wall._post_message.set(Wall._post_status_id.indexOf(parseObject.getString("StatusId")), "");
                    if(Wall.wall_post_adapter != null)
                        Wall.wall_post_adapter.notifyDataSetChanged();
                } else
                {
                    // Row 0 is overwritten, not inserted, so the lists must already hold at least
                    // one row; all the parallel lists are set at the same index to stay aligned.
                    Wall._post_status_id.set(0, parseObject.getString("StatusId"));
                    Wall._post_sender_id.set(0, parseObject.getString("UserId"));
                    // Sender fields are blanked here and filled later by the user lookup that
                    // getuserbroad starts.
                    Wall._post_sender_name.set(0, "");
                    Wall._post_sender_location.set(0, "");
                    Wall._post_sender_profession.set(0, "");
                    Wall._post_sender_photo.set(0, "");
                    if(parseObject.getString("Page_Id") != null)
                        Wall._post_page_id.set(0, parseObject.getString("Page_Id"));
                    else
                        Wall._post_page_id.set(0, "");
                    // Example: a post created at 14:05 on 3 March 2015 shows as "3 Mar, 2015 02:05
                    // PM" in the default locale.
                    sdf = new SimpleDateFormat("d MMM, yyyy hh:mm a");
                    result = sdf.format(parseObject.getCreatedAt());
                    Wall._post_date.set(0, result);
                    if(parseObject.getString("Message") != null)
                        Wall._post_message.set(0, parseObject.getString("Message"));
                    else
                        Wall._post_message.set(0, "");
                    // The group ID is kept only when a media count exists; otherwise both are
                    // blank.
                    if(parseObject.getString("Count") != null)
                    {
                        Wall._post_media_count.set(0, parseObject.getString("Count"));
                        if(parseObject.getString("GroupId") != null)
                            Wall._post_media_group_id.set(0, parseObject.getString("GroupId"));
                        else
                            Wall._post_media_group_id.set(0, "");
                    } else
                    {
                        Wall._post_media_count.set(0, "");
                        Wall._post_media_group_id.set(0, "");
                    }
                    if(parseObject.getList("Likes") != null && parseObject.getList("Likes").size() > 0)
                    {
                        // A "Like " prefix marks that the current user liked the post, for example
                        // "Like 4"; otherwise only "4" is stored.
                        if(parseObject.getList("Likes").contains(Activity_Main.Passo_Userid))
                            Wall._post_like_count.set(0, (new StringBuilder()).append("Like ").append(parseObject.getList("Likes").size()).toString());
                        else
                            Wall._post_like_count.set(0, (new StringBuilder()).append("").append(parseObject.getList("Likes").size()).toString());
                    } else
                    {
                        Wall._post_like_count.set(0, "0");
                    }
                    if(parseObject.getList("Comment_Id") != null && parseObject.getList("Comment_Id").size() > 0)
                        Wall._post_comment_count.set(0, (new StringBuilder()).append("").append(parseObject.getList("Comment_Id").size()).toString());
                    else
                        Wall._post_comment_count.set(0, "0");
                    if(parseObject.getParseFile("Photo") != null)
                    {
                        // Files whose name contains "Fasbain" are treated as plain photos: only
                        // the photo URL is kept and there is no size or media URL.
                        if(parseObject.getParseFile("Photo").getName().contains("Fasbain"))
                        {
                            Wall._post_media_size.set(0, "");
                            Wall._post_thumbnail_url.set(0, parseObject.getParseFile("Photo").getUrl().toString());
                            Wall._post_media_url.set(0, "");
                        } else
                        {
                            Wall._post_thumbnail_url.set(0, parseObject.getParseFile("Photo").getUrl().toString());
                            // Here media_url gets the Thumbnail file while thumbnail_url gets
                            // Photo; a missing Thumbnail throws.
                            Wall._post_media_url.set(0, parseObject.getParseFile("Thumbnail").getUrl().toString());
                            String likes = "";
                            if(parseObject.getString("Duration") == null)
                                likes = (new StringBuilder()).append(likes).append("").toString();
                            else
                                likes = (new StringBuilder()).append(likes).append(parseObject.getString("Duration")).toString();
                            // Example: Duration "0:42" with size "3 MB" gives "0:42 / 3 MB"; with
                            // no size the whole label is blank, even if Duration is set.
                            if(parseObject.getString("size") != null)
                                likes = (new StringBuilder()).append(likes).append(" / ").append(parseObject.getString("size")).toString();
                            else
                                likes = "";
                            Wall._post_media_size.set(0, likes);
                        }
                    } else
                    {
                        Wall._post_media_size.set(0, "");
                        Wall._post_thumbnail_url.set(0, "");
                        Wall._post_media_url.set(0, "");
                    }
                    // Starts the user lookup that fills the sender fields blanked above.
                    outer.getuserbroad(parseObject.getString("UserId"));
                }
            }
        }
    }
}
