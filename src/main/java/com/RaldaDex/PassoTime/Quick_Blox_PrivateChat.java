/*
 * Connects one chat screen to a QuickBlox one-to-one chat with a single opponent and passes chat
 * events back to that screen. The constructor fetches the shared private chat manager, registers
 * itself for new chats, opens a chat with the opponent and attaches itself as message listener
 * along with a typing listener. chatCreated can later swap in a chat that the opponent opened.
 * Incoming messages, read receipts and typing changes are checked against the activity's static
 * opponent id and forwarded to the activity, and release undoes the listener registrations when
 * the screen is done.
 */
package com.RaldaDex.PassoTime;

import android.os.Bundle;
import android.util.Log;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.ChatManagers.ChatManager;
import com.RaldaDex.PassoTime.FAQ.Chat_Database_Methods;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.QBPrivateChatManager;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBIsTypingListener;
import com.quickblox.chat.listeners.QBMessageListenerImpl;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;

import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class Quick_Blox_PrivateChat extends QBMessageListenerImpl<QBPrivateChat> implements ChatManager, QBPrivateChatManagerListener
{
    QBPrivateChat privateChat;
    QBPrivateChatManager privateChatManager;
    String TAG = "Private chat implementation listner";
    /**
     * The opponent's user id, used to open the chat and compared in chatCreated against the
     * participant of chats the other side opens.
     */
    Integer OponenetID;
    QuickBlox_ChatActivity quickChatActivity;
    public    Quick_Blox_PrivateChat (QuickBlox_ChatActivity quickChatActivity,Integer OponenetID)
    {
        this.OponenetID = OponenetID;
        this.quickChatActivity = quickChatActivity;
        initManagerIfNeed();
        if(privateChat != null)
        {
            privateChat = null;
        }
        // The chat has to exist before the message and typing listeners below can be attached to
        // it, so this order must be kept.
        privateChat = privateChatManager.createChat(OponenetID,this);
        privateChat.addMessageListener(this);
        privateChat.addIsTypingListener(privateChatIsTypingListener);
    }
    private void initManagerIfNeed()
    {
        if(privateChatManager == null){

            // The manager comes from the QBChatService singleton, so the chat service has to be
            // set up before this class is constructed.
            privateChatManager = QBChatService.getInstance().getPrivateChatManager();
            privateChatManager.addPrivateChatManagerListener(Quick_Blox_PrivateChat.this);
        }
    }
    @Override
    public void chatCreated(final QBPrivateChat incomingPrivateChat, boolean createdLocally)
    {
        // Chats created by this device were already set up in the constructor, so only chats
        // opened by the current opponent are taken over here.
        if (!createdLocally && OponenetID.equals(incomingPrivateChat.getParticipant()))
        {
            this.privateChat = incomingPrivateChat;
            this.privateChat.addMessageListener(this);
            this.privateChat.addIsTypingListener(privateChatIsTypingListener);

        }
    }
    @Override
    public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {


        privateChat.sendMessage(message);

        // The sent message is removed from the server history right away
        deletemessage(message.getId());
    }

    public void deletemessage(String MsgId)
    {
    QBChatService.deleteMessage(MsgId ,new QBEntityCallback<Void>()
    {
        @Override
        public void onSuccess(Void aVoid, Bundle bundle)
        {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(List<String> list) {

        }
    });
}
    @Override
    public void release() throws XMPPException
    {
        // The listeners registered in the constructor are removed here, so this instance stops
        // getting chat events.
        privateChat.removeMessageListener(this);
        privateChat.removeIsTypingListener(privateChatIsTypingListener);
        privateChatManager.removePrivateChatManagerListener(this);
    }
    @Override
    public void processMessage(QBPrivateChat sender, QBChatMessage message)
    {

        // A message is shown only when the static opponent id is set, the sender equals it and the
        // recipient equals the logged-in user id, compared as case-insensitive strings. For
        // example, sender 42 with Opo_QBId "42" passes. Every message is still handed to the
        // superclass afterwards.
        if(QuickBlox_ChatActivity.Opo_QBId != null) {
            if (message.getSenderId().toString().equalsIgnoreCase(QuickBlox_ChatActivity.Opo_QBId) && message.getRecipientId().toString().equalsIgnoreCase(ApplicationHelper.USERID)) {
                try {
                    quickChatActivity.showMessage(message);
                    Log.e("call show message", "called");
                } catch (Exception e) {

                }
            }
        }
        super.processMessage(sender, message);
    }
    @Override
    public void processMessageDelivered(QBPrivateChat privateChat, String s)
    {
        super.processMessageDelivered(privateChat, s);
    }
    @Override
    public void processMessageRead(QBPrivateChat privateChat, String s)
    {
        // The id string from the read receipt is passed on so the activity can mark that message
        // "Seen". Delivery receipts only go to the superclass and change nothing on screen.
        quickChatActivity.notifyMessageStatus(s,"Seen");
        super.processMessageRead(privateChat, s);
    }
    @Override
    public void processError(QBPrivateChat privateChat, QBChatException e, QBChatMessage chatMessage)
    {
        Log.e(TAG+" Message process error ",e.getMessage());
        super.processError(privateChat, e, chatMessage);
    }
   QBIsTypingListener<QBPrivateChat> privateChatIsTypingListener = new QBIsTypingListener<QBPrivateChat>()
    {
        @Override
        public void processUserIsTyping(QBPrivateChat privateChat4)
        {
            // The typing indicator appears only when the block-list check for the stored dialog id
            // returns false and the chat's participant, turned into a string, matches the static
            // opponent id.
            if(new Chat_Database_Methods(quickChatActivity).checkblocklist(QuickBlox_ChatActivity.Opo_dialogid)==false) {
                if (QuickBlox_ChatActivity.Opo_QBId.equalsIgnoreCase("" + privateChat4.getParticipant())) {
                    quickChatActivity.showTyping(true);
                }
            }
        }

        @Override
        public void processUserStopTyping(QBPrivateChat privateChat)
        {
                try {
                    // Waits 150 ms on the calling thread before hiding the indicator. An interrupt
                    // cuts the wait short, but the indicator is still hidden.
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            quickChatActivity.showTyping(false);
        }
    };

}
