/*
 * Receives each room message and any error while reading messages.
 */
package app.chat;

import app.model2.Chat;

public interface MessageListener {
    void onMessage(Chat msg);

    void onReceiveError(String error);
}
