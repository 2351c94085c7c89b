/*
 * Drives MainActivity and its home list against the local API server, covering bottom navigation,
 * paging up to the server's total, recovery after failed requests, recreation, item clicks and the
 * ad flow. setUp starts the server and turns ads off. Each test then calls open, which builds the
 * activity and waits for the first 10 rows, so adsOn and any other config values must be set
 * before open. Paging is driven through the RefreshLayout, not by scrolling.
 */
package com.lansanix.squaredance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lansanix.common.da.DyStar;
import com.lansanix.squaredance.bean.HomeBean;
import com.lansanix.squaredance.ui.FlowActivity;
import com.lansanix.squaredance.ui.LikeActivity;
import com.lansanix.squaredance.ui.MainActivity;
import com.lansanix.squaredance.ui.VideoActivity;
import com.lansanix.squaredance.ui.fragment.HomeFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import apiserver.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Wait.server();
        DyStar.get().set("is_ad", "0");
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.fj_recyclerView);
        // This wait only proves the data is in the adapter, so tests idle the looper before they
        // read any row holders.
        Wait.until(() -> list.getAdapter().getItemCount() == 10);
    }

    /**
     * The holder at position must already be bound; otherwise this throws a NullPointerException.
     */
    private String name(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fj_name)).getText().toString();
    }

    @Test
    public void navigationOpensFlowAndMyThenComesBackHome() throws Exception {
        open();
        BottomNavigationView nav = main.findViewById(R.id.fj_navigation);
        // Selecting nv_2 or nv_my starts another activity instead of switching a fragment.
        nav.setSelectedItemId(R.id.nv_2);
        assertEquals(FlowActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        nav.setSelectedItemId(R.id.nv_my);
        assertEquals(LikeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After a stop and restart, the selection must be back on nv_home, so no other tab is left
        // marked after returning.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.id.nv_home, nav.getSelectedItemId());

        // The first back press only shows the toast and keeps the activity open.
        main.onBackPressed();
        assertEquals("再按一次退出应用^_^!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeListPagesToTheServersTotal() throws Exception {
        open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广场舞《小苹果》第1课", name(0));
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 shows the play count with its suffix, and one view for each tag: two for this
        // item.
        assertEquals("1137次播放", ((TextView) row.findViewById(R.id.fj_detail)).getText().toString());
        assertEquals(2, ((LinearLayout) row.findViewById(R.id.fj_tags)).getChildCount());

        RefreshLayout refresh = main.findViewById(R.id.fj_refreshLayout);
        // autoLoadMore returns false while a load is still running, so Wait.until keeps retrying
        // until one is accepted; the totals go 10, 20, 30, 35.
        for (int count : new int[]{20, 30, 35}) {
            Wait.until(refresh::autoLoadMore);
            Wait.until(() -> list.getAdapter().getItemCount() == count);
        }
        // Once all 35 rows are in, autoLoadMore must come back false, meaning loading more is
        // turned off at the total.
        Wait.until(() -> !refresh.autoLoadMore());
    }

    @Test
    public void aFailedLoadMoreOrRefreshLeavesThePageOfTheRowsShown() throws Exception {
        open();
        RefreshLayout refresh = main.findViewById(R.id.fj_refreshLayout);
        // With the server stopped, both the load-more and the refresh fail; each wait gives the
        // layout time to finish its attempt.
        ApiServer.stop();
        try {
            refresh.autoLoadMore();
            Wait.until(() -> refresh.getState().isFinishing || refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
            Wait.until(refresh::autoRefresh);
            Wait.until(() -> refresh.getState().isFinishing || refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        } finally {
            // Restarted in finally, so a failed wait does not leave the server down for later
            // tests.
            Wait.server();
        }
        // After both failures, the next load still brings exactly rows 10 to 19, for a total of
        // 20, so the failed attempts neither moved nor reset the page count.
        Wait.until(refresh::autoLoadMore);
        Wait.until(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广场舞《酒醉的蝴蝶》第11课", name(10));
    }

    @Test
    public void aRecreatedMainKeepsOneHomeList() throws Exception {
        open();
        // Recreation must reuse the restored HomeFragment rather than add a second one.
        main = controller.recreate().get();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
    }

    @Test
    public void aClickOpensTheVideoPageWithItsPage() throws Exception {
        open();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking row 1 passes that row's HomeBean together with a page extra of 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name(1), ((HomeBean) intent.getSerializableExtra("data")).getName());
        assertEquals(1, intent.getIntExtra("page", 0));
    }

    @Test
    public void withAdsOnTheBannerShowsAndTheInterstitialOpensTheVideo() throws Exception {
        Wait.adsOn();
        DyStar d = DyStar.get();
        // Set before open; home_fg reads 1 afterwards, so opening the home page changes it.
        d.set("confFrist", "1");
        d.set("home_fg", "0");
        d.set("ins_sj", "100");
        open();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fra_home_bls_ll)).getChildCount());
        assertEquals("1", d.gother("home_fg"));
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With ads on, the click does not start VideoActivity at once; the start only happens
        // after the looper has run further.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(VideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
