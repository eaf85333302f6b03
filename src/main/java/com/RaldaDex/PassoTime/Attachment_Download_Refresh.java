/*
 * Redraws the chat rows after an attachment download event through the existing shared adapter; it
 * must run on the UI thread, and chat_Adapter must not be null.
 */
package com.RaldaDex.PassoTime;

class Attachment_Download_Refresh implements Runnable {
    final QuickBlox_ChatActivity.attachmentdownload outer;

    Attachment_Download_Refresh(QuickBlox_ChatActivity.attachmentdownload outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Refreshes rows in place, keeping the current adapter and scroll position.
        QuickBlox_ChatActivity.chat_Adapter.notifyDataSetChanged();
    }
}
