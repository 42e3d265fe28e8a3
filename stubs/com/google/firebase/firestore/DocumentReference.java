// Stand-in for a Firestore document reference: writes to and deletes from the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<Void> set(Object data) {
        JsonObject doc = FirebaseFirestore.GSON.toJsonTree(data).getAsJsonObject();
        synchronized (FirebaseFirestore.STORE) {
            FirebaseFirestore.docs(collection).put(id, doc);
        }
        // Returns an already completed task, unlike Firestore, whose set task completes only after
        // the write is committed.
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        synchronized (FirebaseFirestore.STORE) {
            FirebaseFirestore.docs(collection).remove(id);
        }
        return Tasks.forResult(null);
    }
}
