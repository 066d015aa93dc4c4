// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database). The in-memory stand-in
// has no access rules or network: only a single-value read that a test denies (FirebaseDatabase.denyReads)
// fails with one; callers only turn it into an exception.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
