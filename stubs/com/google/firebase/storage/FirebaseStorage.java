// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage): objects are byte arrays kept
// in memory by path for the life of the process. A download URL is a file:// copy of the bytes written under
// the app's cache directory (firebase-storage/<path>), so image loaders read them back.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    final Map<String, byte[]> objects = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
