/*
 * Carries a progress notification: a type code, a progress number and the level before the change,
 * which may be null.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

@Keep
public class ProgressEvent {

    private int type;
    private int progress;
    /**
     * Boxed, so unlike the other fields it can be null.
     */
    private Integer beforeLvl;

    /**
     * These are the expected values for type, but the constructor and setType accept any int
     * without checking against them.
     */
    public static final int LEVEL_UP = 100;
    public static final int ALMOST_LEVEL_UP = 101;
    public static final int PROGRESS_ACHIEVEMENT = 102;

    public ProgressEvent(int type, int progress, Integer beforeLvl) {
        this.type = type;
        this.progress = progress;
        this.beforeLvl = beforeLvl;
    }

    public Integer getBeforeLvl() {
        return beforeLvl;
    }

    public int getProgress() {
        return progress;
    }

    public int getType() {
        return type;
    }

    public void setBeforeLvl(Integer beforeLvl) {
        this.beforeLvl = beforeLvl;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setType(int type) {
        this.type = type;
    }
}
