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
     * Four state rows. Row i takes the color at index i of the tint list, and a negative id in a
     * row means that state must be absent.
     */
    private static final int[][] CHECKED_STATES;

    private ColorStateList materialTintList;

    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, AttrIds.checkboxStyle);
    }

    /**
     * Built on first use and then cached. A later change to the theme colors is not reflected,
     * because the list is never rebuilt.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialTintList == null) {
            int i = MaterialColors.getColor(this, AttrIds.checkedColor);
            int j = MaterialColors.getColor(this, AttrIds.uncheckedColor);
            int k = MaterialColors.getColor(this, AttrIds.surfaceColor);
            int[][] arrayOfInt = CHECKED_STATES;
            int[] arrayOfInt1 = new int[arrayOfInt.length];
            // The first row uses the checked color at full opacity over the surface. The other
            // rows use the unchecked color at 0.54 or 0.38.
            arrayOfInt1[0] = MaterialColors.layer(k, i, 1.0F);
            arrayOfInt1[1] = MaterialColors.layer(k, j, 0.54F);
            arrayOfInt1[2] = MaterialColors.layer(k, j, 0.38F);
            arrayOfInt1[3] = MaterialColors.layer(k, j, 0.38F);
            this.materialTintList = new ColorStateList(arrayOfInt, arrayOfInt1);
        }
        return this.materialTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the theme tint only when no tint is set. A tint set in code before attach is
        // kept.
        if (this.useMaterialThemeColors)
            if (CompoundButtonCompat.getButtonTintList(this) == null)
                setUseMaterialThemeColors(true);
    }

    public void setUseMaterialThemeColors(boolean b) {
        this.useMaterialThemeColors = b;
        if (b) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet, int i) {
        super(MaterialThemeOverlay.wrap(context, attributeSet, i, DEF_STYLE_RES), attributeSet, i);
        Context context1 = getContext();
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(context1, attributeSet, StyleableIds.checkBox, i, DEF_STYLE_RES);
        // An XML tint is applied at once. The theme-color flag is only stored here and takes
        // effect in onAttachedToWindow.
        if (typedArray.hasValue(StyleableIds.checkBoxButtonTint))
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context1, typedArray, StyleableIds.checkBoxButtonTint));
        this.useMaterialThemeColors = typedArray.getBoolean(StyleableIds.checkBoxUseMaterialThemeColors, false);
        // Recycled only after every attribute has been read from it.
        typedArray.recycle();
    }

    static {
        CHECKED_STATES = new int[][] { { 16842910, 16842912 }, { 16842910, -16842912 }, { -16842910, 16842912 }, { -16842910, -16842912 } };
    }
}
