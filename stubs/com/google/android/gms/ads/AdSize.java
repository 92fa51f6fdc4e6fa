/*
 * Stand-in for Google Mobile Ads, an ad service that no registry serves here: the banner size
 * that the app asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
