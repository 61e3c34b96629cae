// Stand-in for the AdMob SDK, which is not served here: nothing loads and no listener is called.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
