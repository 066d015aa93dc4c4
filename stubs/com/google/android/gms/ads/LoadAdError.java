// Stand-in for Google Mobile Ads' LoadAdError: why a load gave no ad (see MobileAds).
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(int code, String message) {
        this.message = code + ": " + message;
    }

    @Override
    public String toString() {
        return message;
    }
}
