/*
 * Reply with a success flag and a message but no Gson annotations, so a Gson instance set to skip
 * unexposed fields leaves both at their defaults.
 */
package app.model2;

public class UserExistResponse {
    public boolean success;
    public String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "UserDataExist{" +
                "success=" + success +
                ", message='" + message + '\'' +
                '}';
    }
}
