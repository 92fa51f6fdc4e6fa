/*
 * Stand-in for Google Mobile Ads, an ad service that no registry serves here: an empty request.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
