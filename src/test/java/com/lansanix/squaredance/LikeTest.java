/*
 * Checks LikeActivity, which lists HomeBean rows stored with LitePal: the empty state, the reload
 * when the page comes back, opening a video, swipe to delete, long-press drag to reorder,
 * delete-all, the ad banner and the footer links. setUp turns ads off and builds the activity
 * while the store is empty. likeThree then saves three items and takes the activity through stop
 * and restart, because the list only shows them after the page comes back. names reads the rows,
 * drag drives the RecyclerView with synthetic touch events, and Wait.until advances the looper
 * between steps.
 */
package com.lansanix.squaredance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.common.da.DyStar;
import com.lansanix.squaredance.bean.HomeBean;
import com.lansanix.squaredance.comm.SzFjFeedBackActivity;
import com.lansanix.squaredance.comm.SzFjYsZcActivity;
import com.lansanix.squaredance.ui.LikeActivity;
import com.lansanix.squaredance.ui.VideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LikeTest {
    private ActivityController<LikeActivity> controller;
    private LikeActivity like;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Set before the activity is created so that no banner is added; withAdsOnTheBannerShows
        // builds its own activity after Wait.adsOn.
        DyStar.get().set("is_ad", "0");
        controller = Robolectric.buildActivity(LikeActivity.class).setup();
        like = controller.get();
        list = like.findViewById(R.id.fj_recyclerView);
    }

    private void likeThree() throws Exception {
        // Saved in the order one, two, three, and the list is expected to show them in that same
        // order.
        for (String name : new String[]{"one", "two", "three"}) VideoTest.bean(name, "http://x/" + name).save();
        // Pause, stop, restart, start and resume make the activity read the store again; without
        // this step the three saved items would not appear.
        controller.pause().stop().restart().start().resume();
        // Waiting for holder 2 makes sure all three rows are bound before names reads them.
        Wait.until(() -> list.findViewHolderForAdapterPosition(2) != null);
    }

    /**
     * Reads the names in adapter order; a row with no bound holder gives null, so a comparison
     * fails instead of throwing.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            names.add(row == null ? null : ((TextView) row.itemView.findViewById(R.id.fj_name)).getText().toString());
        }
        return names;
    }

    /**
     * Sends a down at the row's centre, then ten moves each covering a tenth of dx and dy, 10 ms
     * apart, then an up at the end point. With longPress, the down is held for more than a second
     * of looper time before the moves begin.
     */
    private void drag(View row, float dx, float dy, boolean longPress) throws Exception {
        // These coordinates are relative to the list, which is the frame that dispatchTouchEvent
        // on the list uses.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) Wait.until(() -> SystemClock.uptimeMillis() - down > 1000);
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void showsTheStoredLikesAgainOnReturnAndEmptyStateWithout() throws Exception {
        assertEquals(View.VISIBLE, like.findViewById(R.id.show_nothing).getVisibility());
        likeThree();
        assertEquals(List.of("one", "two", "three"), names());
        assertEquals(View.GONE, like.findViewById(R.id.show_nothing).getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(like).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("two", ((HomeBean) intent.getSerializableExtra("data")).getName());
    }

    @Test
    public void swipeDeletesARowAndItsStoredLikeAndDragReorders() throws Exception {
        likeThree();
        // A swipe the full width of the list on row one removes it from both the adapter and the
        // store, leaving two and three.
        drag(list.findViewHolderForAdapterPosition(0).itemView, list.getWidth(), 0, false);
        Wait.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, LitePal.findAll(HomeBean.class).size());
        Wait.until(() -> names().equals(List.of("two", "three")));

        View two = list.findViewHolderForAdapterPosition(0).itemView;
        // After a long press, dragging two down by one and a half row heights moves it below
        // three.
        drag(two, 0, two.getHeight() * 1.5f, true);
        Wait.until(() -> names().equals(List.of("three", "two")));
    }

    @Test
    public void deleteAllEmptiesTheStore() throws Exception {
        likeThree();
        // The store, the adapter and the empty view must all be updated by the time clickMenuItem
        // returns, without any looper wait.
        shadowOf(like).clickMenuItem(R.id.delete_all);
        assertTrue(LitePal.findAll(HomeBean.class).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, like.findViewById(R.id.show_nothing).getVisibility());
    }

    @Test
    public void withAdsOnTheBannerShows() {
        Wait.adsOn();
        LikeActivity page = Robolectric.setupActivity(LikeActivity.class);
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.act_like_ll)).getChildCount());
    }

    @Test
    public void linksOpenTheAgreementsAndFeedback() {
        // Each link is found by its visible text. The first two open SzFjYsZcActivity with tostr
        // set to fwxy or ysxy, and the last opens SzFjFeedBackActivity with no tostr extra.
        String[][] links = {{"用户协议", "fwxy"}, {"隐私政策", "ysxy"}, {"意见反馈", null}};
        for (String[] link : links) {
            List<View> found = new ArrayList<>();
            // The double cast is there only to fit findViewsWithText's ArrayList parameter.
            like.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, link[0], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            Intent intent = shadowOf(like).getNextStartedActivity();
            assertEquals(link[1] == null ? SzFjFeedBackActivity.class.getName() : SzFjYsZcActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(link[1], intent.getStringExtra("tostr"));
        }
    }
}
