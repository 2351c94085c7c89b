package com.lansanix.squaredance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansanix.common.da.DyStar;

import apiserver.ApiServer;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: the API server stand-in, and waiting on the paused main looper. */
public class Wait {
    public static void server() throws Exception {
        ApiServer.start(Path.of("stubs/server"));
    }

    /** Ads on, with the codes the server's config gives, and the ad SDK initialised. */
    public static void adsOn() {
        DyStar d = DyStar.get();
        String[][] config = {{"is_ad", "1"}, {"app_id", "5000001"}, {"app_name", "app"}, {"bann_code", "900000001"},
                {"ins_code", "900000002"}, {"fvideo_code", "900000004"}, {"xxl_code", "900000005"}};
        for (String[] kv : config) d.set(kv[0], kv[1]);
        d.initAd(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, 50 ms of clock a step, until cond holds (10 s at most). */
    public static void until(BooleanSupplier cond) throws InterruptedException {
        boolean reached = cond.getAsBoolean();
        for (int i = 0; i < 400 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            reached = cond.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }
}
