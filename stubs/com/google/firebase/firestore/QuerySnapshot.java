// Stand-in for a Firestore query result: the matched documents, mapped back to objects with Gson.
package com.google.firebase.firestore;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {
    private final List<JsonObject> docs;

    QuerySnapshot(List<JsonObject> docs) {
        this.docs = docs;
    }

    public <T> List<T> toObjects(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject o : docs) out.add(FirebaseFirestore.GSON.fromJson(o, type));
        return out;
    }
}
