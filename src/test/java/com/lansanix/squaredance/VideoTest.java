/*
 * Tests VideoActivity with a HomeBean built by bean and a page extra of 2. It covers the fields
 * shown, related videos from the local API server, like and unlike through LitePal, the banner, a
 * missing item, and full screen for portrait and landscape video. open builds the activity in one
 * step with setup, so anything that must be stored or set in DyStar has to be done before it.
 * LikeTest also uses bean to save its liked items.
 */
package com.lansanix.squaredance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.common.da.DyStar;
import com.lansanix.squaredance.bean.HomeBean;
import com.lansanix.squaredance.ui.VideoActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private ActivityController<VideoActivity> controller;
    private VideoActivity video;

    @Before
    public void setUp() throws Exception {
        Wait.server();
        DyStar.get().set("is_ad", "0");
    }

    /**
     * The count, love count and two tags are fixed, so every test expects the same texts; only the
     * name and URL change.
     */
    static HomeBean bean(String name, String url) {
        HomeBean bean = new HomeBean();
        bean.setName(name);
        bean.setVideoUrl(url);
        bean.setCount("1137");
        bean.setLoveCount("17");
        bean.setTags(List.of("a", "b"));
        return bean;
    }

    private void open(HomeBean bean) {
        // When bean is null the data extra is left out, which is the missing-item case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("page", 2);
        if (bean != null) intent.putExtra("data", bean);
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        video = controller.get();
    }

    private String text(int id) {
        return ((TextView) video.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the drawable was created from, which tells tests which icon is
     * showing.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) video.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheItemAndItsPageThenSwitchesToARelatedVideo() throws Exception {
        open(bean("first", "http://api.example:8888/media/1.mp4"));
        assertEquals("first", text(R.id.fj_title));
        assertEquals("1137", text(R.id.fj_count));
        assertEquals("17", text(R.id.fj_love));
        assertEquals(R.drawable.ic_like_blank, icon(R.id.fj_like));
        RecyclerView related = video.findViewById(R.id.fj_recyclerView);
        // Related videos come from the server; clicking the first one switches the page to that
        // item in place, as the title change shows.
        Wait.until(() -> related.getAdapter().getItemCount() == 10);
        Wait.until(() -> related.findViewHolderForAdapterPosition(0) != null);
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("广场舞《酒醉的蝴蝶》第11课", text(R.id.fj_title));
    }

    @Test
    public void withAdsOnTheBannerShows() {
        Wait.adsOn();
        open(bean("ad", "http://api.example:8888/media/2.mp4"));
        assertEquals(1, ((ViewGroup) video.findViewById(R.id.act_video_bls_ll)).getChildCount());
    }

    @Test
    public void aMissingItemToastsAndCloses() {
        open(null);
        // Without data, the activity shows the toast and finishes during setup.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法加载视频数据"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void likeStoresTheVideoByUrlAndUnlikeDeletesIt() {
        String url = "http://api.example:8888/media/7.mp4";
        open(bean("liked", url));
        video.findViewById(R.id.fj_like).performClick();
        // The stored row is looked up by URL, and its tags come back from the store as the same
        // list.
        List<HomeBean> stored = LitePal.where("videoUrl = ? ", url).find(HomeBean.class);
        assertEquals(1, stored.size());
        assertEquals(List.of("a", "b"), stored.get(0).getTags());
        assertEquals(R.drawable.ic_like_pink, icon(R.id.fj_like));

        video.findViewById(R.id.fj_like).performClick();
        assertTrue(LitePal.findAll(HomeBean.class).isEmpty());
        assertEquals(R.drawable.ic_like_blank, icon(R.id.fj_like));
    }

    @Test
    public void portraitVideoSwapsLayoutAndBackLeavesFullScreenFirst() throws Exception {
        open(bean("port", "http://api.example:8888/media/4.mp4"));
        // videoIsPort is set by reflection to take the portrait path without a real video; in full
        // screen the layout is swapped, so the related list is gone and title shows the name.
        java.lang.reflect.Field port = VideoActivity.class.getDeclaredField("videoIsPort");
        port.setAccessible(true);
        port.setBoolean(video, true);
        video.findViewById(R.id.exo_fullscreen).performClick();
        assertNull(video.findViewById(R.id.fj_recyclerView));
        assertEquals("port", text(R.id.title));

        // Back from full screen brings the normal layout back and keeps the activity open.
        video.onBackPressed();
        assertNotNull(video.findViewById(R.id.fj_recyclerView));
        assertFalse(video.isFinishing());
    }

    @Test
    public void landscapeVideoTurnsTheScreenAndRebuildsOnTheChange() {
        open(bean("land", "http://api.example:8888/media/1.mp4"));
        video.findViewById(R.id.exo_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        // The click only requests landscape, so the land qualifier and the configuration change
        // are applied by hand to rebuild the layout.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(video.getResources().getConfiguration()));
        assertNull(video.findViewById(R.id.fj_recyclerView));
        assertEquals("land", text(R.id.title));

        video.onBackPressed();
        // Back returns to portrait without finishing the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        assertFalse(video.isFinishing());
    }
}
