/*
 * Contract for a chat session: sends a QuickBlox chat message over XMPP, and releases the session
 * when done.
 */
package com.RaldaDex.PassoTime.ChatManagers;

import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public interface ChatManager {

    public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException;

    public void release() throws XMPPException;

}
