// Stand-in for Firestore queries: equality filters and one ordering over the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String path;
    private final Predicate<JsonObject> filter;
    private final Comparator<JsonObject> order;

    Query(String path, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        this.path = path;
        this.filter = filter;
        this.order = order;
    }

    public Query whereEqualTo(String field, Object value) {
        JsonElement want = FirebaseFirestore.GSON.toJsonTree(value);
        return new Query(path, filter.and(o -> want.equals(o.get(field))), order);
    }

    public Query orderBy(String field, Direction direction) {
        Comparator<JsonObject> c = (a, b) -> compare(a.get(field).getAsJsonPrimitive(), b.get(field).getAsJsonPrimitive());
        // A later orderBy replaces the earlier ordering here, whereas Firestore keeps the first
        // ordering and uses the later one only to break ties.
        return new Query(path, filter.and(o -> o.has(field)), direction == Direction.ASCENDING ? c : c.reversed());
    }

    public Task<QuerySnapshot> get() {
        List<JsonObject> found = new ArrayList<>();
        synchronized (FirebaseFirestore.STORE) {
            for (JsonObject o : FirebaseFirestore.docs(path).values()) {
                if (filter.test(o)) found.add(o);
            }
        }
        if (order != null) found.sort(order);
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private static int compare(JsonPrimitive a, JsonPrimitive b) {
        if (a.isNumber() && b.isNumber()) return a.getAsBigDecimal().compareTo(b.getAsBigDecimal());
        // Mixed number and string values are compared as strings here, unlike Firestore, which
        // orders numbers before strings.
        return a.getAsString().compareTo(b.getAsString());
    }
}
