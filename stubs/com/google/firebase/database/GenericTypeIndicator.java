// Stand-in for com.google.firebase.database.GenericTypeIndicator (Firebase Realtime Database): an anonymous
// subclass names the generic type that DataSnapshot.getValue should build.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeIndicator<T> {

    Type type() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType) || ((ParameterizedType) superclass).getRawType() != GenericTypeIndicator.class)
            throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + superclass);
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
