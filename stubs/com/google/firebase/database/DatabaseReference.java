// Stand-in for Firebase Realtime Database's DatabaseReference (the service is not served here): a
// path in the local value tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(database, childPath);
    }

    /** Values and app objects are kept as their JSON form; null removes the value. */
    public Task<Void> setValue(Object value) {
        try {
            database.set(path, database.gson.toJsonTree(value));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(new DatabaseException("Could not save the local database: " + e));
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    /** Takes off a listener added at this path: later changes no longer reach it. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }
}
