/*
 * Drives the channel list, favourites and player screens under Robolectric, against a local server
 * that serves a logo image, a .m3u8 file and a .ts file taken from test resources. Each test
 * starts with openChannels. It saves a parsed playlist whose first channel points at that server
 * and whose second at a fixed address, then opens it from MainActivity as a user would. Saved
 * favourites are checked in the Sugar database through Select and SugarRecord, and opened screens
 * through the intents Robolectric records.
 */
package mx.brivetor.listm3u8.tvdemexico.activity;

import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.bytes;
import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.mainIntent;
import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.resource;
import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;


import app.iptv.lists.m3u.parser.M3uParser;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.orm.SugarRecord;
import com.orm.query.Select;

import java.util.List;

import mx.brivetor.listm3u8.tvdemexico.R;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVChannelFavorite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

    @Rule
    public final TestSupport.LocalServer server = new TestSupport.LocalServer();
    /**
     * Kept so that the favourites test can open the favourites screen from this MainActivity's
     * menu.
     */
    private MainActivity main;

    @Before
    public void serveFiles() throws Exception {
        server.files.put("/logo.png", resource("media/logo.png"));
        server.files.put("/live/tiny.m3u8", resource("media/tiny.m3u8"));
        server.files.put("/live/seg0.ts", resource("media/seg0.ts"));
    }

    /** Saves the test playlist, then opens its channels from the main screen as a user does. */
    private ChannelListActivity openChannels() {
        // The LOGO and STREAM tokens in the shared playlist text are replaced with this server's
        // URLs, so only Canal Uno has a logo and a served stream.
        String playlist = MainActivityTest.PLAYLIST.replace("LOGO", server.url("/logo.png")).replace("STREAM", server.url("/live/tiny.m3u8"));
        // The playlist is stored already parsed, so MainActivity does not need to download it.
        // Auto update is turned off before the activity starts.
        MainActivityTest.savePlaylist("Mi lista", "http://127.0.0.1:9/lista.m3u", new M3uParser().parse(playlist).getChannelsJson());
        TestSupport.autoUpdateOff();
        main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        MainActivityTest.row(MainActivityTest.rows(main), 0).performClick();
        // The channel list is built from the intent that MainActivity started on the row tap, so
        // it gets the same extras the app passes.
        return Robolectric.buildActivity(ChannelListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View row(Activity activity, int position) {
        return MainActivityTest.row(activity.findViewById(R.id.recyclerViewChannels), position);
    }

    @Test
    public void theChannelListShowsPlaysAndSavesFavourites() {
        ChannelListActivity channels = openChannels();
        assertEquals("Canal Uno", ((TextView) row(channels, 0).findViewById(R.id.textViewChannelName)).getText().toString());
        ImageView logo = row(channels, 0).findViewById(R.id.imageViewChannelLogo);
        // Picasso loads the logo in the background, so the test waits for a drawable. The second
        // channel has no logo, so its image stays empty.
        waitFor(() -> logo.getDrawable() != null);
        assertNull(((ImageView) row(channels, 1).findViewById(R.id.imageViewChannelLogo)).getDrawable());

        row(channels, 0).findViewById(R.id.buttonFavorite).performClick();
        List<IPTVChannelFavorite> favorites = Select.from(IPTVChannelFavorite.class).list();
        assertEquals(1, favorites.size());
        assertEquals("Canal Uno", favorites.get(0).getName());
        assertEquals(server.url("/live/tiny.m3u8"), favorites.get(0).getUrl());
        assertEquals(server.url("/logo.png"), favorites.get(0).getImage());
        // The stored duration is checked with a count over a where clause, so the column holds the
        // value -1.
        assertEquals(1, SugarRecord.count(IPTVChannelFavorite.class, "duration = ?", new String[] {"-1"}));

        row(channels, 1).performClick();
        Intent player = shadowOf(channels).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The URL of the second channel comes straight from the playlist. Only the start intent is
        // checked here, not playback.
        assertEquals("http://127.0.0.1:9/none.m3u8", player.getStringExtra("url_key"));

        TestSupport.clickNavigation(channels.findViewById(R.id.toolbar));
        assertTrue(channels.isFinishing());

        // Reusing the list's intent with an empty JSON array shows the no-channels text.
        Intent empty = new Intent(channels.getIntent()).putExtra("channel_list", "[]");
        ChannelListActivity none = Robolectric.buildActivity(ChannelListActivity.class, empty).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.textViewNoChannels).getVisibility());
    }

    @Test
    public void favouritesPlayAndRemoveAChannel() {
        ChannelListActivity channels = openChannels();
        row(channels, 0).findViewById(R.id.buttonFavorite).performClick();
        // The favourites screen is opened from the main screen's menu after the favourite was
        // saved on the channel list.
        shadowOf(main).clickMenuItem(R.id.action_favorite);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteChannelsActivity.class.getName(), open.getComponent().getClassName());
        FavoriteChannelsActivity favorites = Robolectric.buildActivity(FavoriteChannelsActivity.class, open).setup().get();
        assertEquals("Canal Uno", ((TextView) row(favorites, 0).findViewById(R.id.textViewChannelName)).getText().toString());

        row(favorites, 0).performClick();
        assertEquals(server.url("/live/tiny.m3u8"), shadowOf(favorites).getNextStartedActivity().getStringExtra("url_key"));

        // Removing the only favourite deletes it from the database, and the screen then shows its
        // empty text in place of the list.
        row(favorites, 0).findViewById(R.id.buttonRemove).performClick();
        assertEquals(0, Select.from(IPTVChannelFavorite.class).list().size());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.textViewNoChannels).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.recyclerViewChannels).getVisibility());
    }

    @Test
    public void thePlayerStartsTheChannelOnceItIsPrepared() {
        ChannelListActivity channels = openChannels();
        row(channels, 0).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(channels).getNextStartedActivity()).setup().get();
        // The player window must be fullscreen. A playback position above zero shows that the
        // served stream actually started.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        VideoView video = player.findViewById(R.id.videoPlayer);
        waitFor(() -> video.getCurrentPosition() > 0);
    }
}
