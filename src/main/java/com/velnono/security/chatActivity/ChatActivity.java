package com.velnono.security.chatActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.velnono.subhahuguard.R;

import java.util.ArrayList;

import app.adapter.ChatAdapter;
import app.chat.ChatListener;
import app.chat.ChatPresenter;
import app.model2.Chat;
import app.util.AppUtils;

/** The conversation with one user (extras receiver = e-mail, receiverUid), through ChatPresenter. */
public class ChatActivity extends AppCompatActivity implements ChatListener {

    public ChatPresenter presenter;
    public ChatAdapter adapter;
    public EditText messageField;
    public String receiver, receiverUid, myUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        receiver = getIntent().getStringExtra("receiver");
        receiverUid = getIntent().getStringExtra("receiverUid");
        myUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        setTitle(receiver);
        RecyclerView list = findViewById(R.id.rvChat);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(new ArrayList<Chat>());
        list.setAdapter(adapter);
        messageField = findViewById(R.id.etMessage);
        presenter = new ChatPresenter(this);
        presenter.fetchRoomMessages(myUid, receiverUid, this);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageField.getText().toString().trim();
                if (message.isEmpty()) return;
                Chat chat = new Chat(AppUtils.getStringPref(ChatActivity.this, "client_name", null), receiver, myUid, receiverUid,
                        message, System.currentTimeMillis());
                presenter.sendChatMessage(ChatActivity.this, chat, AppUtils.getStringPref(ChatActivity.this, "authorizeKey", null));
            }
        });
    }

    @Override
    protected void onDestroy() {
        presenter.interactor.stopRoomMessages();
        super.onDestroy();
    }

    @Override
    public void onMessage(Chat message) {
        adapter.addMessage(message);
    }

    @Override
    public void onComplete() {
        messageField.setText("");
    }

    @Override
    public void onSendError(String e) {
        Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReceiveError(String e) {
        Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
    }
}
