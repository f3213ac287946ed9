package app.push;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A chat push to one device through Firebase Cloud Messaging: title and message as the notification,
 * sender and username as its data, sent to the device token with the given Authorization header. Without a
 * device token there is no one to push to, and nothing is sent.
 */
public class PushNotification {

    public static final String FCM_SEND_URL = "https://fcm.googleapis.com/fcm/send";

    public String title, message, sender, username, token, authorization;

    public static PushNotification create() {
        return new PushNotification();
    }

    public PushNotification setTitle(String title) {
        this.title = title;
        return this;
    }

    public PushNotification setMessage(String message) {
        this.message = message;
        return this;
    }

    public PushNotification setSender(String sender) {
        this.sender = sender;
        return this;
    }

    public PushNotification setUsername(String username) {
        this.username = username;
        return this;
    }

    public PushNotification setToken(String token) {
        this.token = token;
        return this;
    }

    public PushNotification setAuthorization(String authorization) {
        this.authorization = authorization;
        return this;
    }

    public void send() {
        if (token == null) return;
        JsonObject notification = new JsonObject();
        notification.addProperty("title", title);
        notification.addProperty("body", message);
        JsonObject data = new JsonObject();
        data.addProperty("sender", sender);
        data.addProperty("username", username);
        JsonObject push = new JsonObject();
        push.addProperty("to", token);
        push.add("notification", notification);
        push.add("data", data);
        Request request = new Request.Builder().url(FCM_SEND_URL).header("Authorization", "key=" + authorization)
                .post(RequestBody.create(MediaType.get("application/json"), push.toString())).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
