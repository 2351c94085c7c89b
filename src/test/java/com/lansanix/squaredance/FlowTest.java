/*
 * Drives FlowActivity under Robolectric against the local API server that Wait.server starts,
 * checking paging, the toasts at both ends and the controls inside a row. setUp returns only once
 * the first page of 10 rows is bound, and scrollTo returns only once scrolling has settled, so
 * every assertion sees a laid-out list. All waiting goes through Wait.until, which advances the
 * paused main looper in steps, so adapter updates and toasts happen only while it runs.
 */
package com.lansanix.squaredance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lansanix.squaredance.bean.HomeBean;
import com.lansanix.squaredance.ui.FlowActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    private FlowActivity flow;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built, because the wait for 10 rows below
        // depends on its reply.
        Wait.server();
        flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
        list = flow.findViewById(R.id.fj_recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() == 10);
        // A count of 10 only means the data is in the adapter; waiting for the holder at position
        // 0 makes sure rows are laid out before tests read their views.
        Wait.until(() -> list.findViewHolderForAdapterPosition(0) != null);
    }

    /**
     * Returns only when scrolling is idle and position is the last completely visible row, so
     * anything triggered by reaching that row has had looper time to run.
     */
    private void scrollTo(int position) throws Exception {
        list.smoothScrollToPosition(position);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        Wait.until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && layout.findLastCompletelyVisibleItemPosition() == position);
    }

    @Test
    public void loadMoreAppendsEachPageAfterTheLastRowAndToastsAtBothEnds() throws Exception {
        // Records the start and count of each insert, so the test can check that pages are
        // appended rather than the list being replaced.
        List<int[]> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(new int[]{start, count});
            }
        });
        // Each pass scrolls to the current last row and waits for the next total: 10 to 20, 20 to
        // 30, then 30 to 35, where the last page holds only 5 rows.
        for (int count : new int[]{20, 30, 35}) {
            scrollTo(list.getAdapter().getItemCount() - 1);
            Wait.until(() -> list.getAdapter().getItemCount() == count);
        }
        // Three inserts, the first at 10 for 10 rows and the third at 30 for 5, show that each
        // page lands right after the previous last row.
        assertEquals(3, inserted.size());
        assertEquals(10, inserted.get(0)[0]);
        assertEquals(10, inserted.get(0)[1]);
        assertEquals(30, inserted.get(2)[0]);
        assertEquals(5, inserted.get(2)[1]);

        // With all 35 rows loaded, reaching row 34 should give one toast, and going back to row 0
        // should give the other.
        scrollTo(34);
        assertEquals("已经到尽头咯(～￣▽￣)～", ShadowToast.getTextOfLatestToast());
        scrollTo(0);
        assertEquals("前面没有咯(oﾟvﾟ)ノ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slowLikeAndBackActOnTheRowAtRest() {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ImageView slow = row.findViewById(R.id.fj_slow);
        // The first click sets the row player's speed to 0.5 and shows ic_slow_s; the second click
        // brings back ic_slow.
        slow.performClick();
        assertEquals(0.5f, ((PlayerView) row.findViewById(R.id.fj_player_view)).getPlayer().getPlaybackParameters().speed, 0f);
        assertEquals(R.drawable.ic_slow_s, shadowOf(slow.getDrawable()).getCreatedFromResId());
        slow.performClick();
        assertEquals(R.drawable.ic_slow, shadowOf(slow.getDrawable()).getCreatedFromResId());

        // Liking stores the row's item, which is checked by its name; clicking again deletes it
        // and leaves the store empty.
        row.findViewById(R.id.fj_like).performClick();
        assertEquals("广场舞《小苹果》第1课", LitePal.findAll(HomeBean.class).get(0).getName());
        row.findViewById(R.id.fj_like).performClick();
        assertTrue(LitePal.findAll(HomeBean.class).isEmpty());

        row.findViewById(R.id.back).performClick();
        assertTrue(flow.isFinishing());
    }
}
