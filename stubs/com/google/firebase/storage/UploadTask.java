// Stand-in for firebase-storage's UploadTask: StorageReference.putFile gives a Task of its TaskSnapshot.
package com.google.firebase.storage;

public class UploadTask {
    public static class TaskSnapshot {
    }
}
