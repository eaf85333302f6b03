/*
 * Attaches this object as the message listener of the QuickBlox one-to-one chat with a given
 * opponent, creating that chat if the private chat manager has none. It also listens to the
 * manager, so a chat opened by the other side replaces the held chat and gets this listener too.
 * Delivery receipts are only logged. A read receipt is compared with the message id stored under
 * "msgId" in shared preferences, and only a match prints the read notice.
 */
package com.RaldaDex.PassoTime.Chat.Noti_reciever;

import android.content.Context;
import android.util.Log;

import com.RaldaDex.PassoTime.ChatManagers.ChatManager;
import com.RaldaDex.PassoTime.Passotime_Database.MySharedPrefrences;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.QBPrivateChatManager;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBMessageListenerImpl;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class MessageStatus extends QBMessageListenerImpl<QBPrivateChat> implements QBPrivateChatManagerListener,
        ChatManager {

    private Context context;
    private QBPrivateChat privateChat;
    private QBPrivateChatManager privateChatManager;

    public MessageStatus(Context context, Integer opponentID) {

        this.context = context;
        this.privateChatManager = QBChatService.getInstance().getPrivateChatManager();

        // The manager listener is registered before the chat is looked up, so chatCreated
        // callbacks raised from here on reach this object.
        this.privateChatManager.addPrivateChatManagerListener(this);

        // Setting current chat
        privateChat = privateChatManager.getChat(opponentID);
        // getChat gives null when no chat with opponentID exists yet. createChat takes this object
        // as its listener, while an existing chat has it added, so either way this object receives
        // that chat's messages.
        if (privateChat == null) {
            privateChat = privateChatManager.createChat(opponentID, this);
        } else {
            privateChat.addMessageListener(this);
        }
    }

    @Override
    public void processMessage(QBPrivateChat privateChat, QBChatMessage chatMessage) {
        super.processMessage(privateChat, chatMessage);
    }

    @Override
    public void processError(QBPrivateChat privateChat, QBChatException error, QBChatMessage originChatMessage) {
    }

    @Override
    public void chatCreated(QBPrivateChat incomingPrivateChat, boolean createdLocally) {
        // Only remotely created chats are adopted here; a locally created one already got this
        // listener through createChat in the constructor.
        if (!createdLocally) {
            privateChat = incomingPrivateChat;
            privateChat.addMessageListener(this);
        }
        Log.w("", "private chat created: " + incomingPrivateChat.getParticipant() + ", createdLocally:" + createdLocally);
    }

    @Override
    public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
    }

    @Override
    public void release() throws XMPPException {

    }

    @Override
    public void processMessageDelivered(QBPrivateChat privateChat, String messageID) {
        Log.e("message", "Delivered new .........");
    }

    @Override
    public void processMessageRead(QBPrivateChat privateChat, String messageID) {
        // A new preferences wrapper is built from the constructor's context on each read receipt.
        MySharedPrefrences mySharedPref = new MySharedPrefrences(context);

        System.out.println("MsgId get message=: " + mySharedPref.getSolvedCategory("msgId"));

        // The receipt's id must equal the stored "msgId" value exactly; any other id is ignored
        // apart from the print above.
        if (messageID.equals(mySharedPref.getSolvedCategory("msgId"))) {
            System.out.println("Message Read.........");
        }
    }
}
