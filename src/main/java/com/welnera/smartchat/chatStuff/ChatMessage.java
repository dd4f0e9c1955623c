/*
 * Plain holder for one chat message. The constructor fills every field except msgType, which stays
 * null until assigned directly.
 */
package com.welnera.smartchat.chatStuff;

public class ChatMessage {
    public boolean isMine; // Am I the sender?
    public String sender;
    public String receiver;
    public String body; // message body
    public String time; // message time
    public String msgID;
    public String senderName;
    public String date;
    public String msgType;

    public ChatMessage(String Sender, String Receiver, String messageString, String ID, String newDate, String newTime, boolean isMINE) {
        this.body = messageString;
        this.sender = Sender;
        this.receiver = Receiver;
        // senderName starts equal to sender, because the field was set on the line above.
        this.senderName = sender;
        this.date = newDate;
        this.time = newTime;
        this.msgID = ID;
        this.isMine = isMINE;
    }


}
