package com.velnono.security.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnono.subhahuguard.R;

import app.dialog.LoginManager;
import app.util.AppUtils;
import app.util.ProgressDialogHelper;

/**
 * The log-in screen: a phone number (10 digits) or IMEI, or an e-mail and password, checked by
 * LoginManager.makeLogin against the server of the pref login_key (else R.string.server_url). On success
 * it keeps what the later screens read and opens SecurityHome (its caller, when it was opened for a
 * result, gets RESULT_OK).
 */
public class LoginActivity extends BaseActivity {

    public EditText phoneField;
    public EditText emailField;
    public EditText passwordField;
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneField = findViewById(R.id.etPhone);
        emailField = findViewById(R.id.etEmail);
        passwordField = findViewById(R.id.etPassword);
        statusText = findViewById(R.id.tvStatus);
        Button loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(v -> login());
    }

    public void login() {
        final String number = phoneField.getText().toString().trim();
        final String email = emailField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        String saved = AppUtils.getStringPref(this, "login_key", null);
        final String server = saved != null ? saved : getString(R.string.server_url);
        statusText.setText("");
        new Thread(() -> {
            boolean ok = LoginManager.makeLogin(this, this, server, email, password, number, () -> { });
            ProgressDialogHelper.dismissProgress(this);
            runOnUiThread(() -> onLoginResult(ok, number));
        }).start();
    }

    public void onLoginResult(boolean ok, String number) {
        if (!ok) {
            statusText.setText(R.string.login_failed);
            return;
        }
        // makeLogin takes 10 characters as a phone number and more as an IMEI
        if (number.length() > 10) {
            AppUtils.saveString(this, "loginImei", number);
            AppUtils.saveString(this, "inputIMEINumber", number);
        } else if (!number.isEmpty()) {
            AppUtils.saveString(this, "loginPhone", number);
            AppUtils.saveString(this, "inputPhoneNumber", number);
        }
        AppUtils.saveBoolean(this, "isFirstTime", true);
        setResult(Activity.RESULT_OK);
        startActivity(new Intent(this, SecurityHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
