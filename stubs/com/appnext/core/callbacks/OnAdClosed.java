// Stand-in for the Appnext SDK, which is not served here: nothing loads and no listener is called.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
