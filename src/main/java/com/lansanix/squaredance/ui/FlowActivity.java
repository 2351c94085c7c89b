/*
 * Shows a full-screen, vertically paged video feed that is fetched one page at a time from a
 * remote list API. onCreate sets up window transitions before the layout, builds the RecyclerView
 * in initView and requests the first page. After that, the scroll listener calls loadMore whenever
 * the last item settles into view. loadRecyclerData posts page and pagesize, parses the reply with
 * DataHelper and either replaces or appends the adapter's items. currentPage and totalCount are
 * shared state that loadMore, the response callback and whenError all read or adjust.
 */
package com.lansanix.squaredance.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.MyLog;
import com.lansanix.squaredance.MData;
import com.lansanix.squaredance.R;
import com.lansanix.squaredance.adapter.BaseAdapter;
import com.lansanix.squaredance.adapter.FlowAdapter;
import com.lansanix.squaredance.bean.HomeBean;
import com.lansanix.squaredance.other.DataHelper;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class FlowActivity extends AppCompatActivity {

    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private RecyclerView recyclerView;
    private FlowAdapter adapter;

    /**
     * Sent as pagesize with every request, so each page holds up to ten items.
     */
    private final int PAGE_SIZE = 10;
    private int currentPage = 1; //start from 1
    /**
     * Total item count reported by the server in the latest response; loadMore compares the
     * adapter size against it to decide whether another page exists.
     */
    private int totalCount;


    /**
     * Window features must be requested before any content is set, so onCreate calls this ahead of
     * setContentView. It slides the activity in and out from the end edge and lays content out
     * behind a transparent status bar.
     */
    private void initStatueBar() {

        Window window = getWindow();
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Slide slide_right = new Slide();
        slide_right.setSlideEdge(Gravity.END);
        window.setEnterTransition(slide_right);
        window.setExitTransition(slide_right);
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.TRANSPARENT);

        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatueBar();
        setContentView(R.layout.flow_activity);
        initView();
        loadRecyclerData(0);
    }

    private void initView() {
        adapter = new FlowAdapter(this);
        adapter.setListener(new BaseAdapter.OnItemClickListener<HomeBean>() {
            @Override
            public void onItemClick(View v, HomeBean bean, int position) {
                // Tapping a video acts like Back and closes the feed.
                FlowActivity.super.onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.fj_recyclerView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Snaps each scroll to exactly one item, so the feed moves page by page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks run only once scrolling settles, because during a snap the positions
                // would include half-visible items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    // A value of -1 means no item is fully on screen, and the play position is
                    // then left unchanged.
                    if (lastVisibleItem != -1) {
                        adapter.setStartPlayPosition(lastVisibleItem);
                    }
                    // Reaching item 0 shows a nothing-before hint. Reaching the last adapter
                    // position, for example position 9 of 10 items, triggers loadMore below.
                    if(lastVisibleItem == 0){
                        Toast.makeText(FlowActivity.this, "前面没有咯(oﾟvﾟ)ノ", Toast.LENGTH_SHORT).show();
                    }
                    // 判断是否滚动到底部
                    if (lastVisibleItem >= adapter.getItemCount() - 1) {
                        //load more
                        loadMore();
                    }
                }
            }
        });
    }

    private void loadMore() {
        // More pages remain while fewer items are loaded than totalCount. With totalCount 25 and
        // 20 items loaded, 20 <= 24 holds, so page 3 is requested. With all 25 loaded, 25 <= 24
        // fails and the end-of-feed toast shows.
        if (adapter.getItemCount() <= totalCount - 1) {
            // The page number is advanced before the request so that it goes out as the page
            // parameter; whenError steps it back if the request fails.
            currentPage++;
            loadRecyclerData(1);
            MyLog.d("load more");
        } else {
            Toast.makeText(FlowActivity.this, "已经到尽头咯(～￣▽￣)～", Toast.LENGTH_SHORT).show();
            MyLog.d("no more");
        }
    }

    /**
     * @param mode 0: init, 1 load more
     */
    private void loadRecyclerData(final int mode) {
        // The trailing arguments are name and value pairs sent as page and pagesize. Mode 0
        // replaces the list and mode 1 appends to it.
        HsGets.get(this).post(MData.getListApi(), new MyResponse() {
            @Override
            public void response(Object body) {
                // Any body other than a byte array is handled as a failure.
                if (body instanceof byte[]) {
                    byte[] bs = (byte[]) body;
                    try {
                        String json = new String(bs, StandardCharsets.UTF_8);
                        MyLog.d(">>>>" + json);
                        // totalCount is refreshed on every response, so loadMore always compares
                        // against the latest server count.
                        totalCount = DataHelper.jsonGetTotalCount(json);
                        List<HomeBean> list = DataHelper.json2BeanList(json);
                        switch (mode) {
                            case 0:
                                adapter.setItem(list);
                                adapter.notifyDataSetChanged(); //first
                                break;

                            case 1:
                                adapter.addItem(list);
                                // The insertion start is computed after addItem. With 10 old and
                                // 10 new items the count is 20, so positions 10 to 19 are
                                // announced.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - list.size(), list.size());
                                break;
                        }
                    } catch (Exception e) {
                        // Parsing errors from either mode go to the same handler.
                        whenError(mode, e.getMessage());
                    }
                } else {
                    whenError(mode, "unknown");
                }
            }
        }, "page", String.valueOf(currentPage), "pagesize", String.valueOf(PAGE_SIZE));
    }

    /**
     * Undoes the page increment made by loadMore so the same page is asked for next time, and
     * never lets it drop below 0.
     */
    private void whenError(int mode, String info) {
        if (currentPage > 0) {
            currentPage--;
        }
        Toast.makeText(this, "加载新视频失败:" + info, Toast.LENGTH_SHORT).show();
        MyLog.d("获取数据失败:" + info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands cleanup to the adapter when the activity is destroyed.
        adapter.release();
    }
}
