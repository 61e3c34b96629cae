// Stand-in for the StartApp SDK, which is not served here: nothing loads and no listener is called.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
