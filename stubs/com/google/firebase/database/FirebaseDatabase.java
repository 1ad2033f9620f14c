// Stand-in for Firebase Realtime Database (the service is not served here): a local JSON value tree
// kept in firebase_database.json in the app's files dir; listeners fire on the main thread.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private final Context app;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    final Gson gson = new Gson();
    private JsonObject root = new JsonObject();
    private DatabaseError loadError;
    private final List<DatabaseReference> paths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    /** One instance per running app, so a new app (e.g. a new test) reads its own files dir. */
    public static synchronized FirebaseDatabase getInstance() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            app = null;
        }
        if (instance == null || instance.app != app) instance = new FirebaseDatabase(app);
        return instance;
    }

    private FirebaseDatabase(Context app) {
        this.app = app;
        file = app == null ? null : new File(app.getFilesDir(), "firebase_database.json");
        if (file != null && file.exists()) {
            try (Reader in = new FileReader(file)) {
                root = JsonParser.parseReader(in).getAsJsonObject();
            } catch (Exception e) {
                loadError = new DatabaseError("Could not read the local database: " + e);
            }
        }
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<String>(Arrays.asList(path.split("/"))));
    }

    synchronized void addListener(DatabaseReference ref, ValueEventListener listener) {
        paths.add(ref);
        listeners.add(listener);
        if (loadError != null) {
            final DatabaseError error = loadError;
            main.post(() -> listener.onCancelled(error));
        } else {
            post(listener, get(ref.path));
        }
    }

    synchronized void removeListener(DatabaseReference ref, ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener && paths.get(i).path.equals(ref.path)) {
                paths.remove(i);
                listeners.remove(i);
            }
        }
    }

    /** Stores the value (null removes it), saves the tree and tells each listener whose value changed. */
    synchronized void set(List<String> path, JsonElement value) throws IOException {
        List<JsonElement> before = new ArrayList<>();
        for (DatabaseReference ref : paths) before.add(get(ref.path));
        JsonElement newRoot = put(root, path, 0, value == null || value.isJsonNull() ? null : value);
        root = newRoot == null ? new JsonObject() : newRoot.getAsJsonObject();
        for (int i = 0; i < paths.size(); i++) {
            JsonElement now = get(paths.get(i).path);
            if (!Objects.equals(before.get(i), now)) post(listeners.get(i), now);
        }
        if (file != null) {
            try (Writer out = new FileWriter(file)) {
                out.write(root.toString());
            }
        }
    }

    private void post(final ValueEventListener listener, final JsonElement value) {
        main.post(() -> listener.onDataChange(new DataSnapshot(gson, value)));
    }

    /** A copy of the value at path, or null when there is none. */
    private JsonElement get(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (!(node instanceof JsonObject)) return null;
            node = ((JsonObject) node).get(key);
        }
        return node == null ? null : node.deepCopy();
    }

    /** Puts value under path below node; returns the new node, or null where nothing is left. */
    private static JsonElement put(JsonElement node, List<String> path, int i, JsonElement value) {
        if (i == path.size()) return value;
        JsonObject object = node instanceof JsonObject ? (JsonObject) node : new JsonObject();
        JsonElement child = put(object.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            object.remove(path.get(i));
        } else {
            object.add(path.get(i), child);
        }
        return object.size() == 0 ? null : object;
    }
}
