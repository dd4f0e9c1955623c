/*
 * An immutable record of one archived message whose fields are set only in the constructor.
 * ChatActivity reads the from address to decide whether the message was the user's own, and uses
 * the body and the stamp as they are.
 */
package com.welnera.smartchat.chat_history;

/**
 * One archived message: its body, time stamp and the to and from addresses.
 */
public class ChatHistoryModel {
    private String messageBody, messageTimeStamp, to, from;

    public ChatHistoryModel(String messageBody, String messageTimeStamp, String to, String from) {
        this.messageBody = messageBody;
        this.messageTimeStamp = messageTimeStamp;
        this.to = to;
        this.from = from;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getMessageTimeStamp() {
        return messageTimeStamp;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }
}
