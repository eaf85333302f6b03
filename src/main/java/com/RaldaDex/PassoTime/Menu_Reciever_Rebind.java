/*
 * Posted to the UI thread after QuickBlox_ChatActivity.menureciever has reloaded the chat, it
 * builds a fresh adapter over the activity's static lists and sets it on the list, so the screen
 * shows the reloaded history. It only reads shared static state, so it must run after loadmessages
 * has replaced the lists, or the new adapter would wrap the old ones.
 */
package com.RaldaDex.PassoTime;

import android.util.Log;

import com.RaldaDex.PassoTime.ListsAdapters.QuickBlox_Chat_Adapter;

class Menu_Reciever_Rebind implements Runnable {
    final QuickBlox_ChatActivity.menureciever outer;

    Menu_Reciever_Rebind(QuickBlox_ChatActivity.menureciever outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Rebuilds the adapter from the shared static lists, which must stay index-aligned per
        // message.
        QuickBlox_ChatActivity.chat_Adapter = new QuickBlox_Chat_Adapter(QuickBlox_ChatActivity.chatcontext,
            QuickBlox_ChatActivity.Arr_Message, QuickBlox_ChatActivity.Arr_Time, QuickBlox_ChatActivity.Arr_Sender,
            QuickBlox_ChatActivity.Arr_Reciever, QuickBlox_ChatActivity.Arr_Status,
            QuickBlox_ChatActivity.Arr_Content, QuickBlox_ChatActivity.Arr_contentid,
            QuickBlox_ChatActivity.Arr_contenttype, QuickBlox_ChatActivity.Arr_messageid,
            QuickBlox_ChatActivity.statusofcontent, QuickBlox_ChatActivity.Arr_thumnail_id,
            QuickBlox_ChatActivity.Arr_thumnail_url);
        // Setting a new adapter resets the list's position, which the two selection calls below
        // set again.
        QuickBlox_ChatActivity.listView1.setAdapter(QuickBlox_ChatActivity.chat_Adapter);
        try {
            // Tries to put the row at menuposition at the top; failures are only logged so the
            // rebuild still completes.
            QuickBlox_ChatActivity.listView1.setSelectionFromTop(QuickBlox_ChatActivity.menuposition, 0);
        } catch (Exception e) {
            Log.e("Error for setview ", "" + e);
        }
        // Runs after the line above, so the list ends at the last row whatever menuposition was.
        QuickBlox_ChatActivity.listView1.setSelection(QuickBlox_ChatActivity.listView1.getCount() - 1);
    }
}
