// Stand-in for crystalrangeseekbar's OnRangeSeekbarChangeListener: the selected range while a thumb moves.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
