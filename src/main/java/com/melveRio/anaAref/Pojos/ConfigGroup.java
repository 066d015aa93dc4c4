/*
 * Holds a group title that can't change after construction, with two mutable flags, in-level and
 * selected, that only the capitalized setters change.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

@Keep
public class ConfigGroup {

    final String title;
    boolean isInLevel;
    boolean isSelected;

    /**
     * The parameter order differs from the field order: isSelected comes before isInLevel.
     */
    public ConfigGroup(String title, boolean isSelected, boolean isInLevel) {
        this.isInLevel = isInLevel;
        this.isSelected = isSelected;
        this.title = title;
    }

    public void SetIsInLevel(boolean isInLevel){
        this.isInLevel = isInLevel;
    }
    public void SetIsSelected(boolean isSelected){
        this.isSelected = isSelected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInLevel() {
        return isInLevel;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
