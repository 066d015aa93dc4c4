/*
 * Five severity levels, each with an integer priority running from 1 for ERROR up to 5 for INFO.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

@Keep
public enum ErrorLevel {
    ERROR(1), WARNING(2), DEBUG(3), WARNING_LIGHT(4), INFO(5);

    public int priority;

    public int getPriority() {
        return priority;
    }

    ErrorLevel (int priority){
        this.priority = priority;
    }

}
