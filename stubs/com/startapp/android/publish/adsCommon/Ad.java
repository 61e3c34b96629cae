// Stand-in for the StartApp SDK, which is not served here: nothing loads and no listener is called.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
