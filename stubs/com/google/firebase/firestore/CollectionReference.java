// Stand-in for a Firestore collection: a query over all its documents that also hands out document references.
package com.google.firebase.firestore;

import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path, o -> true, null);
    }

    public DocumentReference document() {
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public DocumentReference document(String id) {
        return new DocumentReference(path, id);
    }
}
