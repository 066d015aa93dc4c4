/*
 * Records one story entry of a StoryType with an optional friend name, level, user name and
 * profile picture. The typed constructor stamps it with the current date and a date-and-time
 * string from two private SimpleDateFormat helpers. The setters and the no-arg constructor let
 * each field be filled individually.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class Story {

    private StoryType type;
    private String friendName;
    private int lvl;
    private String timeStamp;
    private String userName;
    private String date;
    private String profilePic;


    /**
     * Leaves every field null and lvl at 0.
     */
    public Story(){}

    /**
     * Only type, date and timeStamp are set here. friendName, lvl, userName and profilePic stay at
     * their defaults until set.
     */
    public Story(StoryType type){
        // The two helpers each read the clock separately, so the two strings come from two
        // different Date instances.
        this.timeStamp = currentTimeStamp();
        this.date = currentDate();
        this.type = type;

    }

    /**
     * Uses the default locale and time zone with the pattern dd/MM/yy. Any exception leaves the
     * result null.
     */
    private String currentDate(){
        String date = null;
        try {
            // A new formatter is made on each call, so no instance is shared between threads,
            // since SimpleDateFormat is not thread-safe.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
            Date currentTime = new Date();
            date =  dateFormat.format(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same as currentDate() but adds ", HH:mm" in 24-hour format. It returns null if formatting
     * throws.
     */
    private String currentTimeStamp(){
        String result = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy, HH:mm");
            Date currentTime = new Date();
            result =  dateFormat.format(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getDate() {
        return date;
    }

    public String getFriendName() {
        return friendName;
    }

    public int getLvl() {
        return lvl;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public StoryType getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(StoryType type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
