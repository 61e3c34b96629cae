// Stand-in for the AdMob SDK, which is not served here: nothing loads and no listener is called.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
