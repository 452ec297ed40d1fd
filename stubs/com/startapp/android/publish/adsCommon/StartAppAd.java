/*
 * Stand-in for the StartApp SDK's interstitial (not served here). An ad service is not rebuilt:
 * showAd shows nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
