/*
 * Plain holder for a user's uid, email, token, display name and anonymous flag, filled either all
 * at once by the five-argument constructor or field by field after the empty one.
 */
package app.model2;

public class FirebaseUser {


    public String uid;
    public String email;
    public String firebaseToken;
    public boolean anonymous;

    public String displayName;

    /**
     * Takes displayName before anonymous, which is the reverse of the field order, so positional
     * arguments must follow this signature.
     */
    public FirebaseUser(String uid, String email, String firebaseToken, String displayName, boolean anonymous) {
        this.uid = uid;
        this.email = email;
        this.firebaseToken = firebaseToken;
        this.anonymous = anonymous;
        this.displayName = displayName;
    }
    public FirebaseUser() {
    }
    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", email='" + email + '\'' +
                ", firebaseToken='" + firebaseToken + '\'' +
                ", anonymous=" + anonymous +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
