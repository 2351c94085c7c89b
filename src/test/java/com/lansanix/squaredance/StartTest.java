/*
 * Runs SplashActivity against the local API server and checks that it always ends with exactly one
 * start of MainActivity. The lreqt value set before the activity is built decides which path it
 * takes. With 0, the splash fetches the config, which turns ads on and adds one view to the splash
 * container. With the current time, it goes straight on while ads stay off.
 */
package com.lansanix.squaredance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansanix.common.da.DyStar;
import com.lansanix.squaredance.ui.MainActivity;
import com.lansanix.squaredance.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        Wait.server();
    }

    @Test
    public void splashFetchesConfigShowsTheAdThenOpensMainOnce() throws Exception {
        DyStar.get().set("lreqt", "0");
        DyStar.get().set("is_ad", "0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        Wait.until(() -> container.getChildCount() == 1);
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
        // is_ad was set to 0 beforehand, so isad being true shows that the fetched config turned
        // ads on.
        assertTrue(DyStar.get().isad());

        ShadowActivity shadow = shadowOf(splash);
        Wait.until(splash::isFinishing);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A later call, here with 6, must not start MainActivity a second time.
        splash.goToMainActivity(6);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void withAdsOffTheSplashGoesOnAtOnce() throws Exception {
        DyStar.get().set("lreqt", String.valueOf(System.currentTimeMillis()));
        DyStar.get().set("is_ad", "0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until(splash::isFinishing);
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
