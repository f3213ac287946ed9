// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which Maven Central does
// not serve. One in-memory tree, shared by the whole process, holds the data; listeners are told of
// changes on the main thread, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    static final Gson GSON = new Gson();

    /** Keys that are 32-bit integers come first, in numeric order, then the others by text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    /** The root node: String keys to nested TreeMaps or to String, Long, Double or Boolean leaves. */
    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(String[] path) {
        return copy(valueAt(path));
    }

    synchronized void write(String[] path, Object value) {
        Object converted = convert(value);
        if (path.length == 0) {
            root.clear();
            if (converted instanceof Map) root.putAll(nodeOf(converted));
        } else {
            TreeMap<String, Object> node = root;
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            for (int i = 0; i < path.length - 1; i++) {
                parents.add(node);
                Object next = node.get(path[i]);
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>(KEY_ORDER);
                    node.put(path[i], next);
                }
                node = nodeOf(next);
            }
            if (converted == null) node.remove(path[path.length - 1]);
            else node.put(path[path.length - 1], converted);
            // a node left without children no longer exists
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path[i]);
                node = parents.get(i);
            }
        }
        for (Registration r : new ArrayList<>(registrations)) r.update();
    }

    synchronized void addValueListener(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, null, once);
        if (!once) registrations.add(r);
        r.update();
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        Registration r = new Registration(query, null, listener, false);
        registrations.add(r);
        r.update();
    }

    synchronized void removeListener(Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.valueListener == listener || r.childListener == listener) registrations.remove(r);
        }
    }

    private Object valueAt(String[] path) {
        Object node = root.isEmpty() ? null : root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private void post(Runnable event) {
        mainThread.post(event);
    }

    /** One listener on one location; keeps the value it last reported so that only changes are told. */
    private class Registration {
        final DatabaseReference ref;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        Object last;
        boolean told;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.ref = query.getRef();
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }

        void update() {
            final Object now = read(ref.path);
            if (told && Objects.equals(now, last)) return;
            Object before = last;
            last = now;
            told = true;
            if (valueListener != null) {
                final DataSnapshot snapshot = new DataSnapshot(ref, now);
                post(new Runnable() {
                    @Override
                    public void run() {
                        valueListener.onDataChange(snapshot);
                    }
                });
                return;
            }
            Map<String, Object> old = before instanceof Map ? nodeOf(before) : new TreeMap<String, Object>();
            Map<String, Object> cur = now instanceof Map ? nodeOf(now) : new TreeMap<String, Object>();
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!cur.containsKey(e.getKey())) {
                    final DataSnapshot removed = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(removed);
                        }
                    });
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : cur.entrySet()) {
                final DataSnapshot child = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                final String previousKey = previous;
                previous = e.getKey();
                if (!old.containsKey(e.getKey())) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildAdded(child, previousKey);
                        }
                    });
                } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildChanged(child, previousKey);
                        }
                    });
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> nodeOf(Object node) {
        return (TreeMap<String, Object>) node;
    }

    static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Turns a value given to setValue into the stored form: objects through their fields, as Gson reads them. */
    static Object convert(Object value) {
        if (value == null) return null;
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Character) return value.toString();
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            Number n = p.getAsNumber();
            if (!n.toString().matches(".*[.eE].*")) return n.longValue();
            double d = n.doubleValue();
            // whole numbers are kept as Long, as the real database does
            return d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15 ? (Object) (long) d : (Object) d;
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) putChild(node, String.valueOf(i), fromJson(array.get(i)));
        } else {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) putChild(node, e.getKey(), fromJson(e.getValue()));
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object value) {
        if (value != null) node.put(key, value);
    }

    static JsonElement toJson(Object value) {
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, Object> e : nodeOf(value).entrySet()) object.add(e.getKey(), toJson(e.getValue()));
            return object;
        }
        return GSON.toJsonTree(value);
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : nodeOf(value).entrySet()) node.put(e.getKey(), copy(e.getValue()));
        return node;
    }

    /** The plain Java form that DataSnapshot.getValue() hands out: HashMap for a node. */
    static Object plain(Object value) {
        if (!(value instanceof Map)) return value;
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : nodeOf(value).entrySet()) map.put(e.getKey(), plain(e.getValue()));
        return map;
    }
}
