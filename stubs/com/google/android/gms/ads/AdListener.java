// Stand-in for the AdMob SDK, which is not served here: nothing loads and no listener is called.
package com.google.android.gms.ads;

public class AdListener {
    /** Called when an ad is closed. */
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    /** Called when an ad has loaded. */
    public void d() {
    }

    public void e() {
    }

    public void H() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
