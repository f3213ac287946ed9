// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase:firebase-database, not served
// by Maven Central). The in-memory tree has no access rules and no network, so nothing raises one.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
