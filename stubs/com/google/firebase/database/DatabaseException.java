// Stand-in for com.google.firebase.database.DatabaseException (Firebase Realtime Database): thrown for values
// that can't be stored or mapped, and given by DatabaseError.toException().
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
