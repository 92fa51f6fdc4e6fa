/*
 * Stand-in for Google Mobile Ads, an ad service that no registry serves here: only the members
 * that the app calls, serving no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
