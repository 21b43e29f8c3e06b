package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request. With no ad service, nothing reads what it is built with.
 */
public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
