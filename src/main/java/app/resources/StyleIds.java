package app.resources;

import com.google.android.material.R;

/**
 * Style ids that MaterialCheckBox uses.
 */
public final class StyleIds {
    public final static int checkBoxWidget = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
}
