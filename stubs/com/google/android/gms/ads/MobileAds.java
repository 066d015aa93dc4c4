// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): no ad network is reached and no
// ad is ever shown; AdView stays empty and every load reports "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("Ads", "Mobile Ads stand-in: ads are off");
    }
}
