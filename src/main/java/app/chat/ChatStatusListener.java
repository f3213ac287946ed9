/*
 * Outcome of sending a message: completion or an error text.
 */
package app.chat;

public interface ChatStatusListener {
    void onComplete();

    void onSendError(String s);
}
