// Stand-in for the Google Mobile Ads request (an ad service is not rebuilt here): it carries
// nothing, and no ad is ever served for it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
