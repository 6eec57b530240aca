package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads request: it carries nothing, as no ad service is here. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
