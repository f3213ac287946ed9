/*
 * Builds its own interactor and passes itself as both its status and message listener, so every
 * result the interactor reports reaches the single ChatListener given at construction unchanged.
 * The two public operations just delegate, so the listener must be set before any call, and its
 * callbacks come from the interactor's asynchronous Firebase handlers, not from the calling
 * method.
 */
package app.chat;

import android.content.Context;

import app.model2.Chat;

/*
ChatPresenter mediates between ChatInteractor and ChatListener, forwarding the interactor's results to the UI.
 */

public class ChatPresenter implements ChatStatusListener, MessageListener {

    public ChatListener listener;
    public ChatInteractor interactor;

    public ChatPresenter(ChatListener listener) {
        this.listener = listener;
        // Passing this twice is what routes both kinds of callback through the methods below.
        interactor = new ChatInteractor(this, this);
    }

    public void fetchRoomMessages(String senderUid, String receiverUid, Context context) {
        interactor.fetchRoomMessages(senderUid, receiverUid, context);
    }

    public void sendChatMessage(Context context, Chat chat, String authKey) {
        interactor.sendChatMessage(context, chat, authKey);
    }

    @Override
    public void onMessage(Chat msg) {
        listener.onMessage(msg);
    }

    @Override
    public void onReceiveError(String error) {
        listener.onReceiveError(error);
    }

    @Override
    public void onComplete() {
        listener.onComplete();
    }

    @Override
    public void onSendError(String s) {
        listener.onSendError(s);
    }
}
