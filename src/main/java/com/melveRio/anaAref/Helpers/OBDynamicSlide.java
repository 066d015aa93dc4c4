/*
 * Pairs an OBSlides value with a target View in package-visible fields.
 */
package com.melveRio.anaAref.Helpers;

import android.view.View;

public class OBDynamicSlide {

    OBSlides slideConstants;
    View target;

    public OBDynamicSlide() {

    }
}
