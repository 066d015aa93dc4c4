/*
 * Checkbox that applies the Material theme overlay and style, an optional buttonTint from
 * attributes, and optionally a tint derived from theme colors. The constructor only records
 * whether theme colors are wanted. onAttachedToWindow applies them, and only when no button tint
 * is set, so an explicit buttonTint wins. The derived tint list is built once from the checked,
 * unchecked and surface colors and then cached.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.google.android.material.resources.MaterialResources;

import com.google.android.material.internal.ThemeEnforcement;

import app.resources.AttrIds;
import app.resources.StyleIds;
import app.resources.StyleableIds;

public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int DEF_STYLE_RES = StyleIds.checkBoxWidget;

    /**
     * Rows pair by index with the colors in getMaterialThemeColorsTintList. A negative attribute
     * means that state must be absent, and ColorStateList uses the first row that matches.
     */
    private static final int[][] CHECKED_STATES;

    private ColorStateList materialTintList;

    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, AttrIds.checkboxStyle);
    }

    /**
     * Each color is a theme color layered over the surface color at an alpha: the checked color at
     * 1.0 for enabled and checked, and the unchecked color at 0.54 for enabled and unchecked. Both
     * disabled states use the unchecked color at 0.38. Later theme changes do not rebuild the
     * cached list.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialTintList == null) {
            int checkedColor = MaterialColors.getColor(this, AttrIds.checkedColor);
            int uncheckedColor = MaterialColors.getColor(this, AttrIds.uncheckedColor);
            int surfaceColor = MaterialColors.getColor(this, AttrIds.surfaceColor);
            int[] colors = new int[CHECKED_STATES.length];
            colors[0] = MaterialColors.layer(surfaceColor, checkedColor, 1.0F);
            colors[1] = MaterialColors.layer(surfaceColor, uncheckedColor, 0.54F);
            colors[2] = MaterialColors.layer(surfaceColor, uncheckedColor, 0.38F);
            colors[3] = MaterialColors.layer(surfaceColor, uncheckedColor, 0.38F);
            this.materialTintList = new ColorStateList(CHECKED_STATES, colors);
        }
        return this.materialTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors)
            if (CompoundButtonCompat.getButtonTintList(this) == null)
                setUseMaterialThemeColors(true);
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off clears any button tint, including one set from attributes.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(MaterialThemeOverlay.wrap(context, attributeSet, defStyleAttr, DEF_STYLE_RES), attributeSet, defStyleAttr);
        Context themedContext = getContext();
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(themedContext, attributeSet, StyleableIds.checkBox, defStyleAttr, DEF_STYLE_RES);
        if (typedArray.hasValue(StyleableIds.checkBoxButtonTint))
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, typedArray, StyleableIds.checkBoxButtonTint));
        // Defaults to false, so theme colors stay off unless the attribute asks for them.
        this.useMaterialThemeColors = typedArray.getBoolean(StyleableIds.checkBoxUseMaterialThemeColors, false);
        typedArray.recycle();
    }

    static {
        CHECKED_STATES = new int[][] { { android.R.attr.state_enabled, android.R.attr.state_checked }, { android.R.attr.state_enabled, -android.R.attr.state_checked }, { -android.R.attr.state_enabled, android.R.attr.state_checked }, { -android.R.attr.state_enabled, -android.R.attr.state_checked } };
    }
}
