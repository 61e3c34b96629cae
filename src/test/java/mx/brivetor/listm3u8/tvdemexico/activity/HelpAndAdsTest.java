/*
 * Checks the help screen and the banner area shared by four screens. openHelp goes through
 * MainActivity's menu, so the help screen receives the intent the app itself sends. The banner
 * test first creates every screen, then sleeps past the banner delay and idles the main looper
 * before it inspects the layouts.
 */
package mx.brivetor.listm3u8.tvdemexico.activity;

import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.mainIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import mx.brivetor.listm3u8.tvdemexico.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndAdsTest {

    private HelpActivity openHelp(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        // The intent is checked for HelpActivity before it is used to build the activity, so the
        // menu item is the one under test.
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        return Robolectric.buildActivity(HelpActivity.class, help).setup().get();
    }

    @Test
    public void theHelpScreenShowsTheConfiguredAssetAndClosesWithItsArrow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        HelpActivity help = openHelp(main);
        WebView webView = help.findViewById(R.id.webView);
        // The WebView is checked through Robolectric's record of the last URL it loaded. The asset
        // is then read directly to prove the file is packaged.
        assertEquals("file:///android_asset/help.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = help.getAssets().open("help.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("M3U"));
        }
        TestSupport.clickNavigation(help.findViewById(R.id.toolbar));
        assertTrue(help.isFinishing());
    }

    @Test
    public void noScreenAddsABannerWhenNoNetworkFillsOne() throws Exception {
        TestSupport.autoUpdateOff();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        // ChannelListActivity gets the main intent's extras plus an empty channel list, so it
        // starts without any parsed playlist.
        Intent list = new Intent(main, ChannelListActivity.class).putExtras(mainIntent()).putExtra("channel_list", "[]");
        Activity[] screens = {
            main,
            Robolectric.buildActivity(ChannelListActivity.class, list).setup().get(),
            Robolectric.buildActivity(FavoriteChannelsActivity.class, mainIntent()).setup().get(),
            openHelp(main),
        };
        // Every screen shows the first loaded banner 1.5 s after it starts.
        Thread.sleep(2000);
        // Idling the main looper runs whatever the screens have posted to it before their banner
        // layouts are counted.
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity screen : screens) {
            // Zero children in layoutBanner means that no banner view was added on that screen.
            assertEquals(0, ((ViewGroup) screen.findViewById(R.id.layoutBanner)).getChildCount());
        }
    }
}
