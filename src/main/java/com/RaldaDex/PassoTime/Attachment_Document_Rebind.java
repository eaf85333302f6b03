/*
 * Rebinds the chat list after a document attachment event by swapping in a new adapter over the
 * same static lists that QuickBlox_ChatActivity holds. Because it changes the ListView, it must
 * run on the UI thread, and chatcontext and listView1 must already be set when it runs.
 */
package com.RaldaDex.PassoTime;

import com.RaldaDex.PassoTime.ListsAdapters.QuickBlox_Chat_Adapter;

class Attachment_Document_Rebind implements Runnable {
    final QuickBlox_ChatActivity.attachment outer;

    Attachment_Document_Rebind(QuickBlox_ChatActivity.attachment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Builds a fresh adapter over the shared static lists; every list needs one entry per
        // message at matching indices.
        QuickBlox_ChatActivity.chat_Adapter = new QuickBlox_Chat_Adapter(QuickBlox_ChatActivity.chatcontext,
            QuickBlox_ChatActivity.Arr_Message, QuickBlox_ChatActivity.Arr_Time, QuickBlox_ChatActivity.Arr_Sender,
            QuickBlox_ChatActivity.Arr_Reciever, QuickBlox_ChatActivity.Arr_Status,
            QuickBlox_ChatActivity.Arr_Content, QuickBlox_ChatActivity.Arr_contentid,
            QuickBlox_ChatActivity.Arr_contenttype, QuickBlox_ChatActivity.Arr_messageid,
            QuickBlox_ChatActivity.statusofcontent, QuickBlox_ChatActivity.Arr_thumnail_id,
            QuickBlox_ChatActivity.Arr_thumnail_url);
        // Unlike the sibling runnables, this one leaves the list at the position the new adapter
        // gives it.
        QuickBlox_ChatActivity.listView1.setAdapter(QuickBlox_ChatActivity.chat_Adapter);
    }
}
