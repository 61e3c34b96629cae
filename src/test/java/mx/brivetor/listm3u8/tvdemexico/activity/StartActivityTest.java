package mx.brivetor.listm3u8.tvdemexico.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.concurrent.atomic.AtomicInteger;

import mx.brivetor.listm3u8.tvdemexico.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachLaunchCountsAndTheGateKeepsTheSplash() {
        AtomicInteger tasks = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(task -> tasks.incrementAndGet());
        for (int launch = 1; launch <= 2; launch++) {
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertEquals(launch, app.getSharedPreferences(app.getString(R.string.preference_file), 0).getInt("rate_key", 0));
            assertFalse(activity.isFinishing());
        }
        assertEquals(0, tasks.get());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
