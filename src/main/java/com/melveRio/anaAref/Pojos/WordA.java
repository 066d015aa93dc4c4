/*
 * A vocabulary word that Android can pass between components as a Parcelable. Several constructors
 * fill different sets of fields; id and progress default to 0, and fields a constructor does not
 * set stay null or 0. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and the framework rebuilds objects through CREATOR.
 */
package com.melveRio.anaAref.Pojos;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class WordA implements Parcelable {

    /**
     * The framework calls createFromParcel, which hands off to the protected Parcel constructor;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<WordA> CREATOR = new Creator<WordA>() {
        @Override
        public WordA createFromParcel(Parcel in) {
            return new WordA(in);
        }

        @Override
        public WordA[] newArray(int size) {
            return new WordA[size];
        }
    };
    private String arabic;
    /**
     * The category is set only by the five-argument constructor, setCat or a parcel; every other
     * constructor leaves it null.
     */
    private String cat;
    private String copy;
    private String hebrew;
    private int id = 0;
    private int lvl;
    private int progress = 0;

    private String recording;

    /**
     * Stays null unless a list constructor or setTypos supplies a list. Both of those copy it, so
     * later edits to the source list do not reach this word, but getTypos hands out the internal
     * copy itself.
     */
    private List<String> typos;

    public WordA(String arabicOnly, String copy, String hebrew) {
        this.arabic = arabicOnly;
        this.copy = copy;
        this.hebrew = hebrew;
    }

    public WordA(String copy, String hebrew) {
        this.copy = copy;
        this.hebrew = hebrew;
    }

    public WordA(String arabicOnly, String copy, String hebrew, int id) {
        this.arabic = arabicOnly;
        this.copy = copy;
        this.hebrew = hebrew;
        this.id = id;
    }

    public WordA(String arabicOnly, String copy, String hebrew, int id, int lvl) {
        this.arabic = arabicOnly;
        this.copy = copy;
        this.hebrew = hebrew;
        this.id = id;
        this.lvl = lvl;
        // The only constructor that sets a category; Verb uses it, so verbs are tagged "verbs".
        this.cat = "verbs";
    }

    public WordA(String arabicOnly, String copy, String hebrew, List<String> typos, int id) {
        this.arabic = arabicOnly;
        this.copy = copy;
        this.hebrew = hebrew;
        // Copying a null list throws NullPointerException, so callers must pass a list, even an
        // empty one.
        this.typos = new ArrayList<>(typos);
        this.id = id;
    }

    public WordA(String arabicOnly, String copy, String hebrew, List<String> typos, int id, int lvl) {
        this.arabic = arabicOnly;
        this.copy = copy;
        this.hebrew = hebrew;
        this.typos = new ArrayList<>(typos);
        this.id = id;
        this.lvl = lvl;
    }

    public WordA() {
    }

    /**
     * Reads three ints, then five strings, then the list, in exactly the order writeToParcel
     * writes them; changing the order on one side only would put values in the wrong fields.
     */
    protected WordA(Parcel in) {
        id = in.readInt();
        lvl = in.readInt();
        progress = in.readInt();
        cat = in.readString();
        arabic = in.readString();
        copy = in.readString();
        hebrew = in.readString();
        recording = in.readString();
        typos = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getArabic() {
        return arabic;
    }

    public String getCat() {
        return cat;
    }

    public String getCopy() {
        return copy;
    }

    public String getHebrew() {
        return hebrew;
    }

    public int getId() {
        return id;
    }

    public int getLvl() {
        return lvl;
    }

    public int getProgress() {
        return progress;
    }

    public String getRecording() {
        return recording;
    }

    public List<String> getTypos() {
        return typos;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public void setHebrew(String hebrew) {
        this.hebrew = hebrew;
    }

    // Mutators
    public void setId(int id) {
        this.id = id;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRecording(String recording) {
        this.recording = recording;
    }

    /**
     * As in the constructors, the list is copied, and a null argument throws NullPointerException.
     */
    public void setTypos(List<String> typos) {
        this.typos = new ArrayList<>(typos);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, field for field.
        dest.writeInt(id);
        dest.writeInt(lvl);
        dest.writeInt(progress);
        dest.writeString(cat);
        dest.writeString(arabic);
        dest.writeString(copy);
        dest.writeString(hebrew);
        dest.writeString(recording);
        dest.writeStringList(typos);
    }
}
