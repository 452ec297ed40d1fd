/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served here). An ad
 * service is not rebuilt: a request carries nothing and loads nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
