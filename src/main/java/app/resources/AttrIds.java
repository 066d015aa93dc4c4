/*
 * Gives names to four Material theme attribute ids, mapping the checked and unchecked colors onto
 * the activated-control and on-surface colors.
 */
package app.resources;

import com.google.android.material.R;

/**
 * Theme attribute ids that MaterialCheckBox reads.
 */
public final class AttrIds {
    public final static int checkboxStyle = R.attr.checkboxStyle;
    public final static int checkedColor = R.attr.colorControlActivated;
    public final static int uncheckedColor = R.attr.colorOnSurface;
    public final static int surfaceColor = R.attr.colorSurface;
}
