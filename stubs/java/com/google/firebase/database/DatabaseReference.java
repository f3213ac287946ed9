// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database, not
// served by Maven Central): a location in the in-memory tree held by FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path);
    }

    /** pathString may hold several keys split by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> keys = new ArrayList<>(Arrays.asList(path));
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return new DatabaseReference(database, keys.toArray(new String[0]));
    }

    /** Replaces the value here: a String, Boolean, number, Map, List or an object read through its fields; null removes it. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    /** The last key of the path, null at the root. */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
