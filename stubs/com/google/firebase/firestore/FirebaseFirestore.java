// Stand-in for Firebase Firestore (not served here): an in-memory document store in this process.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    static final Gson GSON = new Gson();
    // collection path -> document id -> document; callers synchronize on it
    static final Map<String, Map<String, JsonObject>> STORE = new HashMap<>();
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    static Map<String, JsonObject> docs(String path) {
        return STORE.computeIfAbsent(path, k -> new LinkedHashMap<>());
    }
}
