/*
 * Checks how StartActivity starts up under Robolectric: it counts launches in shared preferences,
 * reads a configuration page and opens MainActivity, sometimes through a cross-promotion dialog
 * first. Each configuration test fetches its page from the LocalServer rule. It runs
 * ConfigLoadTask by hand, then drives the main looper through waitFor until a dialog shows or an
 * intent is started. The first test shows that setup alone starts no task and no activity.
 */
package mx.brivetor.listm3u8.tvdemexico.activity;

import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.bytes;
import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.config;
import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.resource;
import static mx.brivetor.listm3u8.tvdemexico.activity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.concurrent.atomic.AtomicInteger;

import mx.brivetor.listm3u8.tvdemexico.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The preference and package-manager shadows used below are read from this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance of this class for each test, so each test gets its own server and
     * its own map of served paths.
     */
    @Rule
    public final TestSupport.LocalServer server = new TestSupport.LocalServer();

    @Before
    public void serveFiles() throws Exception {
        // Every test serves the logo, so the cross dialog's image can download and the dialog test
        // can wait for its drawable.
        server.files.put("/logo.png", resource("media/logo.png"));
    }

    @Test
    public void eachLaunchCountsAndTheGateKeepsTheSplash() {
        AtomicInteger tasks = new AtomicInteger();
        // Submitted AsyncTasks are counted here instead of run, so any task that setup starts
        // would show up in the count.
        ShadowPausedAsyncTask.overrideExecutor(task -> tasks.incrementAndGet());
        for (int launch = 1; launch <= 2; launch++) {
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            // The count is 1 after the first launch and 2 after the second, because both activity
            // instances share the same application preferences.
            assertEquals(launch, app.getSharedPreferences(app.getString(R.string.preference_file), 0).getInt("rate_key", 0));
            assertFalse(activity.isFinishing());
        }
        // No task was queued and nothing was started, so behind the shut gate the splash stays on
        // screen.
        assertEquals(0, tasks.get());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Runs the configuration task, behind the gate, on a page of this machine. */
    private StartActivity loadConfiguration(String page) throws Exception {
        server.files.put("/config", bytes(page));
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Calling execute here starts the task directly, without passing the gate.
        activity.new ConfigLoadTask().execute(server.url("/config"));
        return activity;
    }

    private Intent waitForStart(StartActivity activity) {
        // peekNextStartedActivity does not take the intent off the queue, so the get that follows
        // returns that same intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theConfigurationAfterTheMarkerGoesToTheMainScreen() throws Exception {
        // The extra must equal the JSON alone, so "promo " before the marker and the closing tags
        // after the JSON are expected to be left out.
        StartActivity activity = loadConfiguration("<html><body>promo #CAT#" + TestSupport.CONFIG_JSON + "</body></html>");
        Intent main = waitForStart(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(TestSupport.CONFIG_JSON, main.getStringExtra("configuracion"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageWithoutTheMarkerStillOpensTheMainScreen() throws Exception {
        // There is no "#CAT#" in this page, so the main screen still opens but carries no
        // configuration extra.
        StartActivity activity = loadConfiguration("no configuration here");
        Intent main = waitForStart(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getStringExtra("configuracion"));
    }

    @Test
    public void theCrossDialogInstallsFromTheMarketThenGoesOn() throws Exception {
        // A non-empty crossPackage is what makes the dialog appear; its crossImage points at the
        // served logo.
        StartActivity activity = loadConfiguration("#CAT#" + config("com.example.other", server.url("/logo.png")));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Otra app", ((TextView) dialog.findViewById(R.id.textViewCrossTitle)).getText().toString());
        assertEquals("Pruébala", ((TextView) dialog.findViewById(R.id.textViewCrossDescription)).getText().toString());
        ImageView logo = dialog.findViewById(R.id.imageViewCrossLogo);
        // The image arrives from the server on another thread, so the test polls until the
        // ImageView has a drawable.
        waitFor(() -> logo.getDrawable() != null);

        dialog.findViewById(R.id.buttonInstallApp).performClick();
        // The install button first starts a market: intent for the package, and only after that
        // MainActivity.
        assertEquals(Uri.parse("market://details?id=com.example.other"), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutAMarketTheWebStoreOpensAndCancellingGoesOn() throws Exception {
        // With checkActivities on, starting an intent that no activity can handle throws, so the
        // market: intent fails here.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.other"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the https store link has a resolving activity, so that link is the one expected to
        // open.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        StartActivity activity = loadConfiguration("#CAT#" + config("com.example.other", server.url("/logo.png")));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonInstallApp).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertNotNull(waitForStart(activity));

        // The second activity sees the same configuration, and this time its dialog is cancelled.
        StartActivity other = loadConfiguration("#CAT#" + config("com.example.other", server.url("/logo.png")));
        // Waits for a dialog other than the first one, so the cancel below reaches the new
        // activity's dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(MainActivity.class.getName(), waitForStart(other).getComponent().getClassName());
        // The looper runs once more, so a second start of MainActivity caused by the cancel would
        // be queued before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("opened twice", shadowOf(other).getNextStartedActivity());
    }
}
