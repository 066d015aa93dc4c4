/*
 * Bundles a global list and a weekly list of UserA with a long date value. The given lists are
 * stored by reference, not copied.
 */
package com.melveRio.anaAref.Pojos;

import java.util.List;

public class LeaderboardCache {

    private long date;
    private List<UserA> global;
    private List<UserA> weekly;

    /**
     * Leaves both lists null and the date at zero until the setters run.
     */
    public LeaderboardCache() {
    }

    public long getDate() {
        return date;
    }

    public List<UserA> getGlobal() {
        return global;
    }

    public List<UserA> getWeekly() {
        return weekly;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setGlobal(List<UserA> global) {
        this.global = global;
    }

    public void setWeekly(List<UserA> weekly) {
        this.weekly = weekly;
    }

    public LeaderboardCache(long date, List<UserA> global, List<UserA> weekly) {
        this.date = date;
        this.global = global;
        this.weekly = weekly;
    }

}
