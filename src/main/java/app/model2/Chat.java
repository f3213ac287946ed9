/*
 * Plain holder for one chat message: the sender and receiver names with their ids, the text and a
 * numeric timestamp, set all at once by the full constructor or field by field after the empty
 * one.
 */
package app.model2;

public class Chat {

    public String sender, receiver, senderUid, receiverUid, message;

    public long timestamp;

    public Chat(String sender, String receiver, String senderUid, String receiverUid, String message, long timestamp) {
        this.sender = sender;
        this.receiver = receiver;
        this.senderUid = senderUid;
        this.receiverUid = receiverUid;
        this.message = message;
        this.timestamp = timestamp;
    }

    /**
     * Leaves every string null and the timestamp at 0 until the public fields are assigned.
     */
    public Chat(){}


    @Override
    public String toString() {
        return "Chat{" +
                "sender='" + sender + '\'' +
                ", receiver='" + receiver + '\'' +
                ", senderUid='" + senderUid + '\'' +
                ", receiverUid='" + receiverUid + '\'' +
                ", message='" + message + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
