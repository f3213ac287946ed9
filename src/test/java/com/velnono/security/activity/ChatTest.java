package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.velnono.security.chatActivity.ChatActivity;
import com.velnono.security.chatActivity.SplashActivity;
import com.velnono.security.chatActivity.UserListingActivity;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model2.FirebaseUser;
import app.util.AppUtils;

/** The chat (HomeMenuFragment tile 15): sign-in and the user list, then a message to another officer. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ScreenStub server;

    @Before
    public void setUp() throws Exception {
        server = new ScreenStub();
        AppUtils.saveString(app, "client_name", "guard1@central");
        FirebaseDatabase.getInstance().getReference("Chat/c1/users/peer").setValue(new FirebaseUser("peer", "asha@central", null, "u2", false));
    }

    @After
    public void stop() {
        server.stub.stop();
    }

    @Test
    public void splashSignsInAndListsTheOtherUsers() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserListingActivity.class.getName(), next.getComponent().getClassName());

        UserListingActivity listing = Robolectric.buildActivity(UserListingActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView users = listing.findViewById(R.id.rvUsers);
        users.measure(0, 0);
        users.layout(0, 0, 480, 800);
        assertEquals(1, users.getChildCount()); // the signed-in officer is not listed
        assertEquals("asha@central", ((TextView) users.getChildAt(0).findViewById(R.id.text_view_username)).getText().toString());
        users.getChildAt(0).performClick();
        Intent chat = shadowOf(listing).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("peer", chat.getStringExtra("receiverUid"));
    }

    @Test
    public void sentMessageComesBackInTheRoomAndIsPushed() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously(); // done by the chat's SplashActivity
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("receiver", "asha@central").putExtra("receiverUid", "peer")).setup().get();
        ((EditText) chat.findViewById(R.id.etMessage)).setText("Reach main gate");
        chat.findViewById(R.id.btnSend).performClick();

        ScreenStub.await(() -> chat.adapter.getItemCount() == 1 && !server.stub.list("notifications").isEmpty());
        assertEquals("Reach main gate", chat.adapter.messages.get(0).message);
        assertEquals("", chat.messageField.getText().toString());
        assertEquals("u2", server.stub.list("notifications").get(0).get("to").getAsString());
        assertEquals("Reach main gate", server.stub.list("notifications").get(0).get("text").getAsString());
    }

    @Test
    public void userListOpensAgainWhileAnEarlierOneIsOpen() {
        FirebaseAuth.getInstance().signInAnonymously(); // done by the chat's SplashActivity
        Robolectric.buildActivity(UserListingActivity.class).setup().visible().pause().stop();
        UserListingActivity listing = Robolectric.buildActivity(UserListingActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView users = listing.findViewById(R.id.rvUsers);
        users.measure(0, 0);
        users.layout(0, 0, 480, 800);
        assertEquals("asha@central", ((TextView) users.getChildAt(0).findViewById(R.id.text_view_username)).getText().toString());
    }
}
