/*
 * Tests MainActivity's playlist screen under Robolectric. It covers re-downloading saved playlists
 * at start, the settings switch that turns this off, adding, deleting and opening playlists, and
 * the rate prompt. Playlists are written straight to the Sugar database with savePlaylist and read
 * back with Select. A local server serves PLAYLIST at /lista.m3u. ChannelScreensTest also uses
 * PLAYLIST, savePlaylist, rows and row, so changing them affects both tests.
 */
package mx.brivetor.listm3u8.tvdemexico.activity;

import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.bytes;
import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.mainIntent;
import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarContext;
import com.orm.query.Select;

import java.util.List;

import mx.brivetor.listm3u8.tvdemexico.R;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds two #EXTINF entries, and only the first has a tvg-logo attribute. ChannelScreensTest
     * replaces the LOGO and STREAM tokens with its own server URLs.
     */
    static final String PLAYLIST = "#EXTM3U\n#EXTINF:-1 tvg-logo=\"LOGO\",Canal Uno\nSTREAM\n#EXTINF:-1,Canal Dos\nhttp://127.0.0.1:9/none.m3u8\n";

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.LocalServer server = new TestSupport.LocalServer();

    @Before
    public void serveFiles() throws Exception {
        server.files.put("/lista.m3u", bytes(PLAYLIST));
    }

    static IPTVUrl savePlaylist(String name, String url, String channelsJson) {
        // Sugar is set up before saving, because the tests call this before any activity has been
        // built.
        SugarContext.init(RuntimeEnvironment.getApplication());
        IPTVUrl playlist = new IPTVUrl();
        playlist.setName(name);
        playlist.setUrl(url);
        playlist.setChannelsJson(channelsJson);
        playlist.save();
        return playlist;
    }

    static RecyclerView rows(MainActivity activity) {
        return activity.findViewById(R.id.recyclerViewIptvUrl);
    }

    static View row(RecyclerView rows, int position) {
        // A row exists only after layout, and after any running download, so the holder is waited
        // for before it is used.
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void withAutoUpdateEverySavedPlaylistIsDownloadedAgain() {
        savePlaylist("Mi lista", server.url("/lista.m3u"), "[]");
        savePlaylist("Sin red", server.url("/missing.m3u"), "[{\"name\":\"A\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        // Waits for both the toast and the re-downloaded channels of the first playlist. The
        // second playlist's path is not among the served files, so its download fails.
        waitFor(() -> ShadowToast.getLatestToast() != null && Select.from(IPTVUrl.class).list().get(0).getChannelsJson().contains("Canal Dos"));
        // A playlist that cannot be downloaded again keeps its saved channels.
        List<IPTVUrl> saved = Select.from(IPTVUrl.class).list();
        assertEquals(2, saved.size());
        assertEquals("Mi lista", saved.get(0).getName());
        assertEquals("[{\"name\":\"A\"}]", saved.get(1).getChannelsJson());
        assertEquals(2, rows(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.textViewNoIptvUrls).getVisibility());
    }

    @Test
    public void theSettingsSwitchTurnsAutoUpdateOff() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewNoIptvUrls).getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().get();
        ListView list = preferences.getListView();
        // Item 0 is the auto-update switch. The value is read back with a default of true, so only
        // a stored false passes.
        shadowOf(list).performItemClick(0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_auto_update), true));

        // Off, a saved playlist shows at once and is not downloaded (its URL would fail).
        savePlaylist("Sin red", server.url("/missing.m3u"), "[]");
        // A second MainActivity reads the setting, now false, at start.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        assertEquals(1, rows(next).getAdapter().getItemCount());
        assertEquals(View.GONE, next.findViewById(R.id.textViewNoIptvUrls).getVisibility());
    }

    /** Fills the FAB's dialog and presses Add; returns the dialog. */
    private static Dialog addPlaylist(MainActivity activity, String name, String url) {
        // The FAB opens the add dialog, and ShadowDialog.getLatestDialog then returns it as the
        // last dialog shown.
        activity.findViewById(R.id.floatingActionButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextIptvName)).setText(name);
        ((EditText) dialog.findViewById(R.id.editTextIptvUrl)).setText(url);
        dialog.findViewById(R.id.buttonAdd).performClick();
        return dialog;
    }

    @Test
    public void theAddDialogDownloadsParsesAndSavesAPlaylist() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        Dialog dialog = addPlaylist(activity, "Deportes", server.url("/lista.m3u"));
        // The dialog is already closed right after Add, before the rows are waited for, so its
        // closing does not depend on the download finishing.
        assertFalse(dialog.isShowing());
        waitFor(() -> rows(activity).getAdapter() != null);
        List<IPTVUrl> saved = Select.from(IPTVUrl.class).list();
        assertEquals(1, saved.size());
        assertEquals("Deportes", saved.get(0).getName());
        assertEquals(server.url("/lista.m3u"), saved.get(0).getUrl());
        assertTrue(saved.get(0).getChannelsJson().contains("\"name\":\"Canal Uno\""));
        assertEquals(View.VISIBLE, rows(activity).getVisibility());

        activity.findViewById(R.id.floatingActionButton).performClick();
        // Cancel closes a second, fresh dialog, which getLatestDialog now returns, without saving
        // anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPlaylistThatCannotBeDownloadedIsNotSaved() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        // An empty URL cannot be downloaded, so the error toast appears and nothing is saved.
        addPlaylist(activity, "Vacía", "");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.iptvurl_error_adding), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Select.from(IPTVUrl.class).list().size());
    }

    @Test
    public void aRowsDeleteControlRemovesThePlaylist() {
        TestSupport.autoUpdateOff();
        savePlaylist("Uno", "http://127.0.0.1:9/uno.m3u", "[]");
        savePlaylist("Dos", "http://127.0.0.1:9/dos.m3u", "[]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        // Row 0 is Uno, the first playlist saved. After its delete, only Dos remains in both the
        // adapter and the database.
        row(rows(activity), 0).findViewById(R.id.buttonDelete).performClick();
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        List<IPTVUrl> saved = Select.from(IPTVUrl.class).list();
        assertEquals(1, saved.size());
        assertEquals("Dos", saved.get(0).getName());
    }

    @Test
    public void tappingARowOpensItsChannels() {
        TestSupport.autoUpdateOff();
        savePlaylist("Uno", "http://127.0.0.1:9/uno.m3u", "[{\"name\":\"A\"}]");
        savePlaylist("Dos", "http://127.0.0.1:9/dos.m3u", "[{\"name\":\"B\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        // Row 1 is Dos. The started intent carries its channelsJson as channel_list and
        // TestSupport.CONFIG_JSON under configuracion.
        row(rows(activity), 1).performClick();
        Intent channels = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelListActivity.class.getName(), channels.getComponent().getClassName());
        assertEquals("[{\"name\":\"B\"}]", channels.getStringExtra("channel_list"));
        assertEquals(TestSupport.CONFIG_JSON, channels.getStringExtra("configuracion"));
    }

    @Test
    public void theRatePromptShowsOnTheSecondLaunchAndOpensTheMarket() {
        // With 3 stored in rate_key no dialog appears, and with 2 stored the rate dialog does.
        // commit writes synchronously, so the activity built next reads the value.
        app.getSharedPreferences(app.getString(R.string.preference_file), 0).edit().putInt("rate_key", 3).commit();
        Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
        assertNull(ShadowDialog.getLatestDialog());

        app.getSharedPreferences(app.getString(R.string.preference_file), 0).edit().putInt("rate_key", 2).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.buttonYesRate).performClick();
        // Yes opens this package's store page through a market URI, and No then dismisses the
        // dialog.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
        rate.findViewById(R.id.buttonNoRate).performClick();
        assertFalse(rate.isShowing());
    }
}
