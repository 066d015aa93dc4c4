// Stand-in for Google Mobile Ads' AdView: an empty View usable in layouts; a load gets no ad (see MobileAds).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner: no fill");
    }
}
