/*
 * Robolectric tests of the ad wrappers reached through DyStar, run after Wait.adsOn in setUp. They
 * check that each wrapper delivers its result, and what each does when ads are off or its code key
 * is empty.
 */
package com.lansanix.squaredance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InterBlans;
import com.lansanix.common.da.InterFullVideo;
import com.lansanix.common.da.csj.AdXxlData;
import com.lansanix.common.da.csj.ShowInsAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private Activity activity;
    /**
     * Collects callback results; a CopyOnWriteArrayList stays consistent if a callback comes on
     * another thread.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Wait.adsOn();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void bannerShowsInItsContainerAndNotWithAdsOff() {
        LinearLayout container = new LinearLayout(activity);
        InterBlans banner = DyStar.get().getCsjBls();
        banner.loadAd(activity, container, "900000001", 600, 100);
        assertTrue(banner.isShowAd());
        // The banner is expected to place a TextView reading "AD" as the container's first child.
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());

        // With is_ad "0", DyStar hands out no banner at all.
        DyStar.get().set("is_ad", "0");
        assertNull(DyStar.get().getCsjBls());
    }

    @Test
    public void interstitialWithoutCodeCallsBackAtOnce() {
        ShowInsAd ins = new ShowInsAd();
        ins.setCallBack(got::add);
        ins.star(activity, "", 300, 300);
        // With an empty code, false must arrive before star returns, so no waiting is done.
        assertEquals(List.of(false), got);
    }

    /**
     * Records the first argument its doInBackground gets, which is how the video reports its
     * outcome.
     */
    static class Task extends AsyncTask<Object, Void, Void> {
        final List<Object> seen = new CopyOnWriteArrayList<>();

        @Override
        protected Void doInBackground(Object... objects) {
            seen.add(objects[0]);
            return null;
        }
    }

    @Test
    public void fullVideoHandsTrueToItsTaskOnceClosed() throws Exception {
        Task task = new Task();
        InterFullVideo video = DyStar.get().getVideo();
        video.setActivity(activity, task, new Object[1]);
        video.loadAd();
        // The video result arrives later, so the test polls for it.
        Wait.until(() -> !task.seen.isEmpty());
        assertEquals(true, task.seen.get(0));

        DyStar.get().set("fvideo_code", "");
        Task none = new Task();
        video.setActivity(activity, none, new Object[1]);
        video.loadAd();
        // With fvideo_code empty, loadAd is expected to leave status 1 instead of showing
        // anything.
        assertEquals(1, ((com.lansanix.common.da.csj.FullVideoBean) video).getVideoStatus());
    }

    @Test
    public void feedAdsReachTheListenerOrNull() {
        AdXxlData.loadXxlAd(activity, 300, 200, list -> got.add(list.size()));
        // Three feed ads reach the listener for the set xxl_code; once it is emptied, the listener
        // gets null.
        assertEquals(List.of(3), got);
        DyStar.get().set("xxl_code", "");
        AdXxlData.loadXxlAd(activity, 0, 0, got::add);
        assertEquals(2, got.size());
        assertNull(got.get(1));
    }
}
