package com.RaldaDex.PassoTime;

class QuickBlox_ChatActivity$attachmentdownload$1 implements Runnable {
    final QuickBlox_ChatActivity.attachmentdownload outer;

    QuickBlox_ChatActivity$attachmentdownload$1(QuickBlox_ChatActivity.attachmentdownload outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Refreshes rows in place, keeping the current adapter and scroll position.
        QuickBlox_ChatActivity.chat_Adapter.notifyDataSetChanged();
    }
}
