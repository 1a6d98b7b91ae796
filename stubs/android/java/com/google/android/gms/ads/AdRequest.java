package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request, which is not served here; nothing reads it.
 */
public class AdRequest {

    public static class Builder {

        // test device id
        public Builder b(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
