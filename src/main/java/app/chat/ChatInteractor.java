package app.chat;

import android.content.Context;
import android.util.Log;

import app.dialog.ApiService;
import app.model2.Chat;
import app.model2.FirebaseUser;
import app.push.PushNotification;
import app.util.AppPreferences;
import app.util.AppUtils;

import com.velnono.security.rest.RestService;

import dk.d_2;
import dk.y_2;

import qd.o_2;

import vb.a_2;
import vb.b_2;
import vb.c_2;
import vb.e_2;
import vb.h_2;
import vb.n_2;
import vb.q_2;

import java.util.HashMap;

public class ChatInteractor {
    private ChatStatusListener statusListener;
    private MessageListener messageListener;

    public ChatInteractor(ChatStatusListener statusListener, MessageListener messageListener) {
        this.statusListener = statusListener;
        this.messageListener = messageListener;
    }

    /**
     * Room keys are tried in both orders. For sender "a" and receiver "b", "a_b" is checked first,
     * then "b_a". If neither exists, no listener is attached and nothing is reported.
     */
    public void fetchRoomMessages(final String senderUid, final String receiverUid, final Context context) {
        final String TAG = "ChatInteractor";
        final String senderRoom = senderUid + "_" + receiverUid;
        final String receiverRoom = receiverUid + "_" + senderUid;

        final e_2 beatHelper = h_2.b().e();
        final String companyId = AppUtils.getStringPref(context, "companyId", null);

        beatHelper.i("Chat").i(companyId).i("chat_rooms").e().c(new q_2() {
            @Override
            public void a(c_2 databaseError) {
                messageListener.onReceiveError("Unable to get message: " + databaseError.g());
            }

            @Override
            public void b(b_2 dataSnapshot) {
                n_2 query = null;

                if (dataSnapshot.k(senderRoom)) {
                    Log.e(TAG, "getMessageFromFirebaseUser: " + senderRoom + " exists");
                    query = h_2.b().e().i("Chat").i(companyId).i("chat_rooms").i(senderRoom);
                } else if (dataSnapshot.k(receiverRoom)) {
                    Log.e(TAG, "getMessageFromFirebaseUser: " + receiverRoom + " exists");
                    query = h_2.b().e().i("Chat").i(companyId).i("chat_rooms").i(receiverRoom);
                } else {
                    Log.e(TAG, "getMessageFromFirebaseUser: no such room available");
                }

                if (query != null) {
                    // Only the c(...) callback delivers messages. The other change callbacks are
                    // ignored, so edits and removals never reach the listener.
                    query.a(new a_2() {
                        @Override
                        public void a(c_2 databaseError) {
                            messageListener.onReceiveError("Unable to get message: " + databaseError.g());
                        }

                        @Override
                        public void b(b_2 snapshot, String s) {
                        }

                        @Override
                        public void c(b_2 dataSnapshot, String s) {
                            Chat msg = dataSnapshot.i(Chat.class);
                            messageListener.onMessage(msg);
                        }

                        @Override
                        public void d(b_2 dataSnapshot, String s) {
                        }

                        @Override
                        public void e(b_2 dataSnapshot) {
                        }
                    });
                }
            }
        });
    }

    /**
     * A message is stored under its room with its timestamp as the key. Two messages with the same
     * timestamp in one room therefore share a key.
     */
    public void sendChatMessage(final Context context, final Chat chat, String authKey) {
        String TAG = "ChatInteractor";
        final String senderRoom = chat.senderUid + "_" + chat.receiverUid;
        final String receiverRoom = chat.receiverUid + "_" + chat.senderUid;

        final e_2 beatHelper = h_2.b().e();
        final String companyId = AppUtils.getStringPref(context, "companyId", null);

        beatHelper.i("Chat").i(companyId).i("chat_rooms").e().c(new q_2() {
            @Override
            public void a(c_2 databaseError) {
                statusListener.onSendError("Unable to send message: " + databaseError.g());
            }

            @Override
            public void b(b_2 dataSnapshot) {
                // An existing room is used in either order, so both users write into a single
                // room.
                if (dataSnapshot.k(senderRoom)) {
                    Log.e(TAG, "sendMessageToFirebaseUser: " + senderRoom + " exists");
                    beatHelper.i("Chat").i(companyId).i("chat_rooms").i(senderRoom)
                            .i(String.valueOf(chat.timestamp)).l(chat);

                } else if (dataSnapshot.k(receiverRoom)) {
                    Log.e(TAG, "sendMessageToFirebaseUser: " + receiverRoom + " exists");
                    beatHelper.i("Chat").i(companyId).i("chat_rooms").i(receiverRoom)
                            .i(String.valueOf(chat.timestamp)).l(chat);
                } else {
                    // Neither key exists, so a new room is started under senderRoom.
                    Log.e(TAG, "sendMessageToFirebaseUser: " + "success");
                    beatHelper.i("Chat").i(companyId).i("chat_rooms").i(senderRoom)
                            .i(String.valueOf(chat.timestamp)).l(chat);

                    // The earlier fetch found no room and attached no listener. Fetching again now
                    // that senderRoom has been written lets replies be received.
                    fetchRoomMessages(chat.senderUid, chat.receiverUid, context);
                }

                // Both notifications and onComplete run on every branch, including when a new room
                // was just created.
                notifyMatchingUser(companyId, chat.message, context, chat.receiverUid, beatHelper);
                pushFirebaseData(chat.sender, chat.message, chat.senderUid, new AppPreferences(context).getString2("firebaseToken"), authKey);

                statusListener.onComplete();
            }
        });
    }

    /**
     * Scans every user under the company and sends a REST notification to each non-anonymous user
     * whose uid matches receiverUid, ignoring case. Read errors are ignored.
     */
    private void notifyMatchingUser(String companyId, final String message, final Context context, final String receiverUid, e_2 beatHelper) {
        beatHelper.i("Chat").i(companyId).i("users").c(new q_2() {
                    @Override
                    public void a(c_2 databaseError) {

                    }

                    @Override
                    public void b(b_2 dataSnapshot) {
                        final Iterable<b_2> ds = dataSnapshot.d();

                        for (b_2 snapshot : ds) {
                            FirebaseUser u = snapshot.i(FirebaseUser.class);

                            // Entries without a uid are skipped, because calling equalsIgnoreCase
                            // on a null uid would throw.
                            if (u.uid != null) {
                                if (u.uid.equalsIgnoreCase(receiverUid)) {
                                    if (!u.anonymous) {
                                        sendRestNotification(context, message, u.displayName);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Title is used both as the notification title and as the sender.
     */
    private void pushFirebaseData(String Title, String Msg, String username, String token, String Authorization) {
        PushNotification
                .create()
                .setTitle(Title)
                .setMessage(Msg)
                .setSender(Title).setUsername(username)
                .setToken(token)
                .setAuthorization(Authorization)
                .send(); // Push API
    }

    private void sendRestNotification(Context context, String message, String userId) {
        // The "login_key" preference is passed to RestService.createService, and "authorizeKey" is
        // sent with the request. The response and any failure are ignored.
        String subdomain = AppUtils.getStringPref(context, "login_key", null);
        String token = AppUtils.getStringOrNull(context, "authorizeKey");
        ApiService service = RestService.createService(subdomain);

        HashMap<String, String> map = new HashMap<>();
        map.put("text", message);

        dk.b_2<o_2> call = service.sendChatNotification(userId, token, map);
        call.F(new d_2<o_2>() {
            @Override
            public void a(dk.b_2<o_2> call, Throwable t) {

            }

            @Override
            public void b(dk.b_2<o_2> call, y_2<o_2> response) {

            }
        });
    }

}
