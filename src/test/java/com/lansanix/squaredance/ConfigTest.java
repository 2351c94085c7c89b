/*
 * Robolectric tests of DyStar's config: a full start against ApiServer with its cached file, the
 * parsing rules of the typed getters, and ViewGroupBean's log output.
 */
package com.lansanix.squaredance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.UtilFile;
import com.lansanix.common.da.ViewGroupBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Bridges DyStar's callback thread to the test. After 30 seconds poll gives null, and unboxing
     * it fails the test with a NullPointerException.
     */
    private boolean start() throws Exception {
        LinkedBlockingQueue<Boolean> result = new LinkedBlockingQueue<>();
        DyStar.get().start(context, result::add);
        return result.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void startFetchesMergesAndCachesThenWaitsZqtMinutes() throws Exception {
        Wait.server();
        // lreqt "0" makes the last request look long past, and is_ad "0" means a true result can
        // only come from the server's reply.
        DyStar.get().set("lreqt", "0");
        DyStar.get().set("is_ad", "0");
        assertTrue(start());
        // The cached file holds the server's keys together with a fresh lreqt under a minute old.
        JSONObject cached = new JSONObject(new String(UtilFile.read(context, "dtt.zd"), "utf-8"));
        assertEquals("900000001", cached.getString("bann_code"));
        assertEquals("squaredance", cached.getString("appkey"));
        assertTrue(System.currentTimeMillis() - cached.getLong("lreqt") < 60_000);

        DyStar.get().set("is_ad", "0");
        // The second start, right away and with is_ad reset, must report false, so the server's
        // value was not fetched again, while bann_code from the first merge is still there.
        assertFalse(start());
        assertEquals("900000001", DyStar.get().gother("bann_code"));
    }

    @Test
    public void flagsAndNumbersReadTheStringsTheServerSends() {
        DyStar d = DyStar.get();
        for (String v : new String[]{"1", "true"}) {
            d.set("is_ad", v);
            assertTrue(d.isad());
        }
        d.set("is_ad", "yes");
        assertFalse(d.isad());
        d.set("is_debug", "true");
        // is_debug accepts only "1", unlike is_ad, which also accepts "true".
        assertFalse(d.isdb());
        d.set("is_debug", "1");
        assertTrue(d.isdb());
        d.set("ins_sj", "30");
        assertEquals(30, d.gint("ins_sj", 10));
        d.set("ins_sj", "x");
        assertEquals(10, d.gint("ins_sj", 10));
        assertEquals(7, d.gint("no_such_key", 7));
        d.set("flag", "true");
        assertTrue(d.gotherbool("flag"));
        assertFalse(d.gotherbool("no_such_key"));
        d.set("fid", "12");
        assertEquals(12, d.fid());
        d.set("is_debug", "0");
        // setdb must switch debug on even after is_debug was set to "0".
        d.setdb();
        assertTrue(d.isdb());
    }

    @Test
    public void viewGroupBeanLogsEachViewWithItsIndexPath() {
        LinearLayout root = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setText("hi");
        FrameLayout frame = new FrameLayout(context);
        frame.addView(new android.view.View(context));
        root.addView(text);
        root.addView(frame);
        ShadowLog.clear();
        new ViewGroupBean(root, "0").show();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyLog")) lines.add(item.msg);
        // Each line is "test>>", the comma-joined index path from the root's "0", the simple class
        // name, and a TextView's text. The View inside the FrameLayout at index 1 is "0,1,0".
        assertEquals(List.of("test>>0,0,TextViewhi", "test>>0,1,FrameLayout", "test>>0,1,0,View"), lines);
    }
}
