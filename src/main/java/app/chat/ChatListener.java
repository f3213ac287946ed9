/*
 * Callbacks the chat screen gets for received messages, completed sends and errors.
 */
package app.chat;

import app.model2.Chat;

public interface ChatListener {
    void onMessage(Chat message);

    void onComplete();

    void onSendError(String e);

    void onReceiveError(String e);
}
