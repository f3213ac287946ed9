/*
 * Reads and writes one-to-one chat messages in the Firebase Realtime Database under
 * Chat/<companyId>/chat_rooms, where a room between two users may be keyed either sender_receiver
 * or receiver_sender. Both public operations first read the whole chat_rooms node once to find
 * which key exists, then act on that room. Fetching keeps one live child listener in roomQuery and
 * roomListener, which stopRoomMessages removes. Sending writes the message, starts a REST
 * notification and a push, and reports to the status listener.
 */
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

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

public class ChatInteractor {
    private ChatStatusListener statusListener;
    private MessageListener messageListener;
    /**
     * The room query and listener attached by the latest fetch; both stay set after
     * stopRoomMessages runs.
     */
    private Query roomQuery;
    private ChildEventListener roomListener;

    public ChatInteractor(ChatStatusListener statusListener, MessageListener messageListener) {
        this.statusListener = statusListener;
        this.messageListener = messageListener;
    }

    /**
     * Finds the room and subscribes to it, passing each message to messageListener. With senderUid
     * "a" and receiverUid "b" the keys tried are "a_b" then "b_a"; if neither exists nothing is
     * attached and no callback fires. The lookup is asynchronous, so the method returns at once.
     */
    public void fetchRoomMessages(final String senderUid, final String receiverUid, final Context context) {
        final String TAG = "ChatInteractor";
        final String senderRoom = senderUid + "_" + receiverUid;
        final String receiverRoom = receiverUid + "_" + senderUid;

        final DatabaseReference beatHelper = FirebaseDatabase.getInstance().getReference();
        // The company id from stored preferences scopes every path below; the room lookup is a
        // one-time read, not a live listener.
        final String companyId = AppUtils.getStringPref(context, "companyId", null);

        beatHelper.child("Chat").child(companyId).child("chat_rooms").getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                messageListener.onReceiveError("Unable to get message: " + databaseError.getMessage());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Query query = null;

                // sender_receiver is checked first, the same order sendChatMessage uses, so both
                // methods choose the same room when both keys exist.
                if (dataSnapshot.hasChild(senderRoom)) {
                    Log.e(TAG, "getMessageFromFirebaseUser: " + senderRoom + " exists");
                    query = FirebaseDatabase.getInstance().getReference().child("Chat").child(companyId).child("chat_rooms").child(senderRoom);
                } else if (dataSnapshot.hasChild(receiverRoom)) {
                    Log.e(TAG, "getMessageFromFirebaseUser: " + receiverRoom + " exists");
                    query = FirebaseDatabase.getInstance().getReference().child("Chat").child(companyId).child("chat_rooms").child(receiverRoom);
                } else {
                    Log.e(TAG, "getMessageFromFirebaseUser: no such room available");
                }

                if (query != null) {
                    // Detaches the listener from any earlier fetch before the new one replaces it
                    // in the fields, so an old room stops delivering messages.
                    stopRoomMessages();
                    roomListener = new ChildEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            messageListener.onReceiveError("Unable to get message: " + databaseError.getMessage());
                        }

                        @Override
                        public void onChildChanged(DataSnapshot snapshot, String s) {
                        }

                        // Firebase calls this for each message already in the room and then for
                        // each new one, so the screen gets the history followed by live messages;
                        // changes, moves and removals are ignored.
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            Chat msg = dataSnapshot.getValue(Chat.class);
                            messageListener.onMessage(msg);
                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {
                        }
                    };
                    // Stored before attaching so stopRoomMessages can remove exactly this
                    // listener.
                    roomQuery = query;
                    query.addChildEventListener(roomListener);
                }
            }
        });
    }

    /** Stops telling the listener of the room's messages; the chat screen calls it when it closes. */
    public void stopRoomMessages() {
        if (roomQuery != null && roomListener != null) {
            roomQuery.removeEventListener(roomListener);
        }
    }

    /**
     * Writes chat into its users' room under a key made from its timestamp; a second message with
     * the same timestamp in the same room replaces the first.
     */
    public void sendChatMessage(final Context context, final Chat chat, String authKey) {
        String TAG = "ChatInteractor";
        final String senderRoom = chat.senderUid + "_" + chat.receiverUid;
        final String receiverRoom = chat.receiverUid + "_" + chat.senderUid;

        final DatabaseReference beatHelper = FirebaseDatabase.getInstance().getReference();
        final String companyId = AppUtils.getStringPref(context, "companyId", null);

        beatHelper.child("Chat").child(companyId).child("chat_rooms").getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                statusListener.onSendError("Unable to send message: " + databaseError.getMessage());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild(senderRoom)) {
                    Log.e(TAG, "sendMessageToFirebaseUser: " + senderRoom + " exists");
                    beatHelper.child("Chat").child(companyId).child("chat_rooms").child(senderRoom)
                            .child(String.valueOf(chat.timestamp)).setValue(chat);

                } else if (dataSnapshot.hasChild(receiverRoom)) {
                    Log.e(TAG, "sendMessageToFirebaseUser: " + receiverRoom + " exists");
                    beatHelper.child("Chat").child(companyId).child("chat_rooms").child(receiverRoom)
                            .child(String.valueOf(chat.timestamp)).setValue(chat);
                } else {
                    // Neither key exists, so this message creates the room under sender_receiver,
                    // and fetchRoomMessages then subscribes the sender to the new room.
                    Log.e(TAG, "sendMessageToFirebaseUser: " + "success");
                    beatHelper.child("Chat").child(companyId).child("chat_rooms").child(senderRoom)
                            .child(String.valueOf(chat.timestamp)).setValue(chat);

                    fetchRoomMessages(chat.senderUid, chat.receiverUid, context);
                }

                // Runs after the write in every branch; neither this, the push nor onComplete
                // waits for setValue or for each other, so onComplete means the work was started,
                // not that the message was stored or delivered.
                notifyMatchingUser(companyId, chat.message, context, chat.receiverUid, beatHelper);
                pushFirebaseData(chat.sender, chat.message, chat.senderUid, new AppPreferences(context).getString2("firebaseToken"), authKey);

                statusListener.onComplete();
            }
        });
    }

    /**
     * Reads all users of the company once and sends a REST notification for each one whose uid
     * equals receiverUid ignoring case and who is not anonymous; a null uid is skipped and read
     * errors are ignored. The matched user's displayName is what is passed on as the user id.
     */
    private void notifyMatchingUser(String companyId, final String message, final Context context, final String receiverUid, DatabaseReference beatHelper) {
        beatHelper.child("Chat").child(companyId).child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final Iterable<DataSnapshot> ds = dataSnapshot.getChildren();

                        for (DataSnapshot snapshot : ds) {
                            FirebaseUser u = snapshot.getValue(FirebaseUser.class);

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
     * Title is used both as the push title and as the sender, and username carries the sender uid.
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

    /**
     * Posts the message as the "text" field, using the login_key preference as subdomain and
     * authorizeKey as token; the response and any failure are ignored.
     */
    private void sendRestNotification(Context context, String message, String userId) {
        String subdomain = AppUtils.getStringPref(context, "login_key", null);
        String token = AppUtils.getStringOrNull(context, "authorizeKey");
        ApiService service = RestService.createService(subdomain);

        HashMap<String, String> map = new HashMap<>();
        map.put("text", message);

        Call<JsonObject> call = service.sendChatPushNotification(userId, token, map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            }
        });
    }

}
