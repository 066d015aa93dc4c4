/*
 * Describes an app user: names, uid, email and token strings, level, scores, a progress list, an
 * optional test level, a following map, activity days, and friend and admin flags. Identity is the
 * uid alone, through equals and hashCode, and calcGameLevel combines lvl with testLevel. The level
 * and score fields are public and also have getters and setters.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

@Keep
public class UserA {

    private String name;
    private String lastName;
    private String uid;
    private String profilePic;
    private String email;
    private String token;
    /**
     * Public, like the three fields and the progress list after it, so callers can change these
     * values without going through the setters.
     */
    public int lvl;
    public int totalScore;
    public int totalProgress;
    public List<Integer> progress;
    public Integer testLevel;
    private HashMap<String, Boolean> following;
    private int activityDays;
    private boolean friends;
    private boolean admin;

    public UserA() {
    }

    /**
     * Returns the higher of testLevel and lvl. For example, lvl 4 with testLevel 7 gives 7, and a
     * null testLevel gives lvl.
     */
    public int calcGameLevel(){
        if (testLevel!=null&& testLevel>lvl)
            return testLevel;
        else
            return lvl;
    }

    public int getActivityDays() {
        return activityDays;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        // A null part is concatenated as the text "null"; for example, name "A" with lastName null
        // gives "A null".
        return name + " " + lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getLvl() {
        return lvl;
    }

    public String getName() {
        return name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public List<Integer> getProgress() {
        return progress;
    }

    public Integer getTestLevel() {
        return testLevel;
    }

    public String getToken() {
        return token;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAdmin() {
        return admin;
    }

    /**
     * Reads the friends field, whose setter is setFriends and not a name matching isMyFriend.
     */
    public boolean isMyFriend() {
        return friends;
    }

    public void setActivityDays(int activityDays) {
        this.activityDays = activityDays;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setFriends(boolean friends) {
        this.friends = friends;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setProgress(List<Integer> progress) {
        this.progress = progress;
    }

    public void setTestLevel(Integer testLevel) {
        this.testLevel = testLevel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Sets the identity, level, score and contact fields. Token, progress, testLevel, following
     * and activity data stay at their defaults.
     */
    public UserA(String name, String lastName, String uid, int lvl, String profilePic, int totalScore, String email) {
        this.name = name;
        this.lastName = lastName;
        this.uid = uid;
        this.lvl = lvl;
        this.profilePic = profilePic;
        this.totalScore = totalScore;
        this.email = email;
    }


    /**
     * Leaves lvl, the scores and the flags at zero or false, and every other reference null.
     */
    public UserA(String name, String lastName, String uid) {
        this.name = name;
        this.lastName = lastName;
        this.uid = uid;
    }

    /** One user is one uid, so lists of search results hold each user once. */
    @Override
    public boolean equals(Object other) {
        return other instanceof UserA && Objects.equals(uid, ((UserA) other).uid);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing uid only. Two users with null uids are equal, and both hash to
        // 0.
        return Objects.hashCode(uid);
    }
}
