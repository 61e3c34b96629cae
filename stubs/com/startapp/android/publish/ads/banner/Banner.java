// Stand-in for the StartApp SDK, which is not served here: nothing loads and no listener is called.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
    }

    public void loadAd() {
    }
}
