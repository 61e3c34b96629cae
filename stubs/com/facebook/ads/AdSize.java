// Stand-in for Meta's Audience Network SDK, which is not served here: nothing loads and no listener is called.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
