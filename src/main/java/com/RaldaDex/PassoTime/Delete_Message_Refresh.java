/*
 * Runnable that refreshes QuickBlox_ChatActivity's chat adapter and then shows a toast saying a
 * file failed to send; it keeps a reference to the deletemessage instance it was created with.
 */
package com.RaldaDex.PassoTime;

import android.widget.Toast;

class Delete_Message_Refresh implements Runnable {
    /**
     * Kept for the owner of this runnable; run() uses only QuickBlox_ChatActivity's static
     * members.
     */
    final QuickBlox_ChatActivity.deletemessage outer;

    Delete_Message_Refresh(QuickBlox_ChatActivity.deletemessage outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Redraws rows from the shared lists before telling the user the send failed.
        QuickBlox_ChatActivity.chat_Adapter.notifyDataSetChanged();
        // The duration argument is passed as a raw number rather than a named Toast constant.
        Toast.makeText(QuickBlox_ChatActivity.chatcontext, "Failed to send file", 1000).show();
    }
}
