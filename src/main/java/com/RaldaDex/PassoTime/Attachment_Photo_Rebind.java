/*
 * Rebinds the chat list after a photo attachment event. It builds a new shared adapter from
 * QuickBlox_ChatActivity's static lists and then jumps to the newest row. It changes the ListView,
 * so it must run on the UI thread with chatcontext and listView1 already set.
 */
package com.RaldaDex.PassoTime;

import com.RaldaDex.PassoTime.ListsAdapters.QuickBlox_Chat_Adapter;

class Attachment_Photo_Rebind implements Runnable {
    final QuickBlox_ChatActivity.attachment outer;

    Attachment_Photo_Rebind(QuickBlox_ChatActivity.attachment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Rebuilds the adapter from the shared static lists, which must remain index-aligned per
        // message.
        QuickBlox_ChatActivity.chat_Adapter = new QuickBlox_Chat_Adapter(QuickBlox_ChatActivity.chatcontext,
            QuickBlox_ChatActivity.Arr_Message, QuickBlox_ChatActivity.Arr_Time, QuickBlox_ChatActivity.Arr_Sender,
            QuickBlox_ChatActivity.Arr_Reciever, QuickBlox_ChatActivity.Arr_Status,
            QuickBlox_ChatActivity.Arr_Content, QuickBlox_ChatActivity.Arr_contentid,
            QuickBlox_ChatActivity.Arr_contenttype, QuickBlox_ChatActivity.Arr_messageid,
            QuickBlox_ChatActivity.statusofcontent, QuickBlox_ChatActivity.Arr_thumnail_id,
            QuickBlox_ChatActivity.Arr_thumnail_url);
        // Setting a new adapter returns the list to its top, so the selection below is needed to
        // show the newest row.
        QuickBlox_ChatActivity.listView1.setAdapter(QuickBlox_ChatActivity.chat_Adapter);
        // Scrolls to the newest row after the adapter swap; on an empty list the index passed is
        // -1.
        QuickBlox_ChatActivity.listView1.setSelection(QuickBlox_ChatActivity.listView1.getCount() - 1);
    }
}
