package com.velnono.security.chatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import app.model2.FirebaseUser;
import app.util.AppPreferences;
import app.util.AppUtils;

/**
 * The chat's entry: signs in to Firebase, enters the officer under Chat/{companyId}/users (uid, login
 * e-mail, device token, user id as displayName: the id the chat push endpoint takes) and opens the user
 * list.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(SplashActivity.this, "Unable to start chat", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                String uid = task.getResult().getUser().getUid();
                FirebaseUser user = new FirebaseUser(uid, AppUtils.getStringPref(SplashActivity.this, "client_name", null),
                        new AppPreferences(SplashActivity.this).getString2("firebaseToken"),
                        AppUtils.getStringPref(SplashActivity.this, "user_id", null), false);
                FirebaseDatabase.getInstance().getReference("Chat").child(AppUtils.getStringPref(SplashActivity.this, "companyId", null))
                        .child("users").child(uid).setValue(user);
                startActivity(new Intent(SplashActivity.this, UserListingActivity.class));
                finish();
            }
        });
    }
}
