/*
 * Rebinds the chat list for an attachment event that has no dedicated rebinding runnable, by
 * swapping in a new adapter over QuickBlox_ChatActivity's static lists. It changes the ListView,
 * so it must run on the UI thread, and chatcontext and listView1 must already be set when it runs.
 */
package com.RaldaDex.PassoTime;

import com.RaldaDex.PassoTime.ListsAdapters.QuickBlox_Chat_Adapter;

class Attachment_Unlisted_Rebind implements Runnable {
    final QuickBlox_ChatActivity.attachment outer;

    Attachment_Unlisted_Rebind(QuickBlox_ChatActivity.attachment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Builds a fresh adapter over the activity's shared static message lists, so every list
        // must hold one entry per message at the same index or rows will mismatch.
        QuickBlox_ChatActivity.chat_Adapter = new QuickBlox_Chat_Adapter(QuickBlox_ChatActivity.chatcontext,
            QuickBlox_ChatActivity.Arr_Message, QuickBlox_ChatActivity.Arr_Time, QuickBlox_ChatActivity.Arr_Sender,
            QuickBlox_ChatActivity.Arr_Reciever, QuickBlox_ChatActivity.Arr_Status,
            QuickBlox_ChatActivity.Arr_Content, QuickBlox_ChatActivity.Arr_contentid,
            QuickBlox_ChatActivity.Arr_contenttype, QuickBlox_ChatActivity.Arr_messageid,
            QuickBlox_ChatActivity.statusofcontent, QuickBlox_ChatActivity.Arr_thumnail_id,
            QuickBlox_ChatActivity.Arr_thumnail_url);
        // Replacing the adapter resets the scroll position; this runnable does not scroll to the
        // newest message afterwards.
        QuickBlox_ChatActivity.listView1.setAdapter(QuickBlox_ChatActivity.chat_Adapter);
    }
}
