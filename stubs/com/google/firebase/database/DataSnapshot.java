// Stand-in for Firebase Realtime Database's DataSnapshot (the service is not served here): the value
// at a path of the local tree when a listener fired.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final Gson gson;
    private final JsonElement value;

    DataSnapshot(Gson gson, JsonElement value) {
        this.gson = gson;
        this.value = value;
    }

    /** The value converted to the class (numbers, strings, booleans, app objects); null when there is none. */
    public <T> T getValue(Class<T> valueType) {
        try {
            return gson.fromJson(value, valueType);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value " + value + " to " + valueType.getName());
        }
    }
}
