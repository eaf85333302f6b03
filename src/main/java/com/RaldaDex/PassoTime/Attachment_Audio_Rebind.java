/*
 * Rebinds the chat list after an audio attachment event. It replaces the shared adapter with one
 * built from QuickBlox_ChatActivity's static lists, then scrolls to the last row. It changes the
 * ListView, so it must run on the UI thread, and chatcontext and listView1 must already be set.
 */
package com.RaldaDex.PassoTime;

import com.RaldaDex.PassoTime.ListsAdapters.QuickBlox_Chat_Adapter;

class Attachment_Audio_Rebind implements Runnable {
    final QuickBlox_ChatActivity.attachment outer;

    Attachment_Audio_Rebind(QuickBlox_ChatActivity.attachment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Builds a fresh adapter over the shared static lists; all of them must stay
        // index-aligned, one entry per message.
        QuickBlox_ChatActivity.chat_Adapter = new QuickBlox_Chat_Adapter(QuickBlox_ChatActivity.chatcontext,
            QuickBlox_ChatActivity.Arr_Message, QuickBlox_ChatActivity.Arr_Time, QuickBlox_ChatActivity.Arr_Sender,
            QuickBlox_ChatActivity.Arr_Reciever, QuickBlox_ChatActivity.Arr_Status,
            QuickBlox_ChatActivity.Arr_Content, QuickBlox_ChatActivity.Arr_contentid,
            QuickBlox_ChatActivity.Arr_contenttype, QuickBlox_ChatActivity.Arr_messageid,
            QuickBlox_ChatActivity.statusofcontent, QuickBlox_ChatActivity.Arr_thumnail_id,
            QuickBlox_ChatActivity.Arr_thumnail_url);
        // Replacing the adapter resets the list's position, which is why the selection call
        // follows.
        QuickBlox_ChatActivity.listView1.setAdapter(QuickBlox_ChatActivity.chat_Adapter);
        // Scrolls to the last row so the newest message is visible; on an empty list this passes
        // -1.
        QuickBlox_ChatActivity.listView1.setSelection(QuickBlox_ChatActivity.listView1.getCount() - 1);
    }
}
