/*
 * Wraps a WordA with a selection flag and a Boolean practice-validity flag. The validity flag can
 * be null, true or false.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

@Keep
public class ConfigChild {

    private Boolean isValidForPractice;
    private boolean isSelected;
    private final WordA word;

    /**
     * Words built this way start selected, and their validity stays null until setValidForPractice
     * runs.
     */
    public ConfigChild(WordA word) {
        this.word = word;
        this.isSelected = true;
    }

    public void SetIsSelected(boolean isSelected){
        this.isSelected = isSelected;
    }
    public Boolean getValidForPractice() { return isValidForPractice; }

    public WordA getWord() {
        return word;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setValidForPractice(Boolean validForPractice) {
        isValidForPractice = validForPractice;
    }

    /**
     * This constructor sets validity but leaves isSelected at its default, false.
     */
    public ConfigChild(boolean isValidForPractice, WordA word) {
        this.isValidForPractice = isValidForPractice;
        this.word = word;
    }
}
