package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads listener; the ads stand-in never calls it, as no ad loads. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
