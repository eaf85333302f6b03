/*
 * On construction, reads user ids from the stored chat dialogs and, if any exist, sets up a
 * mutual-subscription QuickBlox roster and announces online presence. The order is fixed: both
 * listeners are created first, then the roster is fetched with the subscription listener and given
 * the roster listener, then sendpresence subscribes to each user. The roster and both listeners
 * are static, so each new instance replaces the ones shared by all callers. Roster events are only
 * printed to standard output.
 */
package com.RaldaDex.PassoTime.FAQ;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRoster;
import com.quickblox.chat.listeners.QBRosterListener;
import com.quickblox.chat.listeners.QBSubscriptionListener;
import com.quickblox.chat.model.QBPresence;

import java.util.ArrayList;
import java.util.Collection;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class Chat_Presence_List {
    public static QBSubscriptionListener subscriptionListener;
    public static QBRoster chatRoster;
    public static QBRosterListener rosterListener;
    /**
     * Filled from column 3 of each stored dialog row; sendpresence parses every entry as an
     * integer user id.
     */
    ArrayList<String> QBDialog_QBId = new ArrayList<String>();
    QBChatService chatService;
    Database_Adapter db;
    Activity chat_presence_list_activity;

    public Chat_Presence_List(Activity act) {
        chat_presence_list_activity = act;
        db = new Database_Adapter(chat_presence_list_activity);
        fetchdialogfromdb();
        // With no stored dialogs the chat service is never touched, and the static roster keeps
        // whatever value it already had.
        if (QBDialog_QBId.size() != 0) {
            chatService = QBChatService.getInstance();
            // listeners must exist before the roster registers them
            initRosterListener();
            initSubscriptionListener();
            initRoster();
            sendpresence();
        }
    }

    public void fetchdialogfromdb() {
        db.open();
        Cursor crchatdialogs = db.getAlldatafromchatdialogs();
        if (crchatdialogs.getCount() != 0) {
            while (crchatdialogs.moveToNext()) {
                // Ids are not de-duplicated, so a user appearing in several dialogs is processed
                // once per dialog in sendpresence.
                QBDialog_QBId.add(crchatdialogs.getString(3));
            }

        }
    }

    private void initRoster() {
        // A null roster leaves the roster listener unregistered and makes sendpresence log an
        // error instead of sending.
        chatRoster = chatService.getRoster(QBRoster.SubscriptionMode.mutual, subscriptionListener);
        if (chatRoster != null) {
            chatRoster.addRosterListener(rosterListener);
        }
    }

    private void initRosterListener() {
        rosterListener = new QBRosterListener() {

            @Override
            public void entriesDeleted(Collection<Integer> userIds) {
                System.out.println("entriesDeleted: ..." + userIds);
            }

            @Override
            public void entriesAdded(Collection<Integer> userIds) {
                System.out.println("entriesAdded: ..." + userIds);
            }

            @Override
            public void entriesUpdated(Collection<Integer> userIds) {
                System.out.println("entriesUpdated: ..." + userIds);
            }

            @Override
            public void presenceChanged(QBPresence presence) {
                System.out.println("presenceChanged..." + presence);
            }
        };
    }

    private void initSubscriptionListener(){
        subscriptionListener = new QBSubscriptionListener() {
            @Override
            public void subscriptionRequested(int userId) {

            }
        };
    }

    public void sendpresence() {
        // For each id: subscribe if the user is already on the roster, otherwise add a roster
        // entry; either way, confirm that user's subscription. Each call's exceptions are
        // swallowed so the loop moves on to the next id.
        if (QBDialog_QBId != null && chatRoster != null) {
            for (int i = 0; i < QBDialog_QBId.size(); i++) {
                // Integer.parseInt throws NumberFormatException for a non-numeric id; nothing here
                // catches it, so the loop and the constructor stop.
                if (chatRoster.contains(Integer.parseInt(QBDialog_QBId.get(i)))) {
                    try {
                        chatRoster.subscribe(Integer.parseInt(QBDialog_QBId.get(i)));
                    } catch (SmackException.NotConnectedException e) {
                    }
                } else {
                    try {
                        chatRoster.createEntry(Integer.parseInt(QBDialog_QBId.get(i)), null);
                    } catch (XMPPException | SmackException.NotLoggedInException | SmackException.NotConnectedException | SmackException.NoResponseException e) {
                    }
                }
                try {
                    chatRoster.confirmSubscription(Integer.parseInt(QBDialog_QBId.get(i)));
                } catch (SmackException.NotConnectedException | SmackException.NotLoggedInException | XMPPException | SmackException.NoResponseException e) {
                }
            }
        }
        // The loop above is skipped when chatRoster is null.
        if (chatRoster == null) {
            Log.e("Chat_Presence_List", "User Is Please login...");
        } else {
            // Presence is sent once, after the loop, marking the current user online to roster
            // contacts.
            QBPresence presence = new QBPresence(QBPresence.Type.online);
            try {
                chatRoster.sendPresence(presence);
            } catch (SmackException.NotConnectedException e) {
                Log.e("Chat_Presence_List", "error: " + e.getClass().getSimpleName());
            }
        }
    }
}
