/*
 * Lists the videos stored locally through LitePal and lets the user open them, remove them or
 * clear them all. onCreate sets the layout, styles the status bar, wires the list and its
 * callbacks in initView, optionally adds a banner in loadAd, then reads all stored HomeBean rows.
 * onRestart reads them again so the list matches the database after returning from other screens.
 * The show_nothing view is toggled from three places: loading, the delete-all menu item and the
 * adapter's all-deleted callback. Three public handlers start SzFjYsZcActivity or
 * SzFjFeedBackActivity.
 */
package com.lansanix.squaredance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.csj.BlsBean;
import com.lansanix.squaredance.R;
import com.lansanix.squaredance.adapter.BaseAdapter;
import com.lansanix.squaredance.adapter.LikeAdapter;
import com.lansanix.squaredance.bean.HomeBean;
import com.lansanix.squaredance.comm.SzFjFeedBackActivity;
import com.lansanix.squaredance.comm.SzFjYsZcActivity;
import com.lansanix.squaredance.other.RecycleItemTouchHelper;

import java.util.List;

import org.litepal.LitePal;

public class LikeActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LikeAdapter adapter;

    /**
     * Gives the activity an opaque status bar in the primary colour and makes the layout root
     * ignore system window insets.
     */
    private void initStatusBar() {
        Window window = getWindow();
        // 取消状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(getResources().getColor(R.color.primary));
        // 设置系统状态栏处于可见状态
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // 让view不根据系统窗口来调整自己的布局
        ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        // This runs after setContentView, so the content frame holds the layout's root.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            // Asks the system to dispatch insets again so the changed fitsSystemWindows flag is
            // applied.
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        // Must come after setContentView, because initStatusBar looks up the layout's root view.
        initStatusBar();

        initView();
        loadAd();
        loadRecyclerData();
    }

    private void loadAd() {
        try {
            // The banner is shown only when DyStar reports ads as enabled. Any exception is
            // swallowed, so a failed ad never stops the screen from opening.
            if (DyStar.get().isad()) {
                BlsBean bn = new BlsBean();
                // Places a 600 by 100 banner in act_like_ll, using the code stored under
                // bann_code.
                bn.loadAd(this, findViewById(R.id.act_like_ll), DyStar.get().gother("bann_code"), 600, 100);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_like, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_all) {
            // The whole table is cleared first, then the adapter is emptied and the empty view
            // shown, so the screen and the database agree.
            LitePal.deleteAll(HomeBean.class);
            adapter.resetItem();
            adapter.notifyDataSetChanged();
            findViewById(R.id.show_nothing).setVisibility(View.VISIBLE);
        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like Back.
            super.onBackPressed();
        }
        // Returns true for every item, so the menu event is always treated as handled.
        return true;
    }

    /**
     * Takes a View so it fits the layout onClick handler form. It differs from gotoYszc only in
     * the tostr value passed to SzFjYsZcActivity.
     */
    public void gotoYhxy(View view) {
        Intent intent = new Intent(this, SzFjYsZcActivity.class);
        intent.putExtra("tostr","fwxy");
        startActivity(intent);
    }

    public void gotoYszc(View view) {
        Intent intent = new Intent(this, SzFjYsZcActivity.class);
        intent.putExtra("tostr","ysxy");
        startActivity(intent);
    }

    public void gotoFeedBack(View view) {
        startActivity(new Intent(this, SzFjFeedBackActivity.class));
    }

    private void loadRecyclerData() {
        List<HomeBean> list = LitePal.findAll(HomeBean.class);
        // Only a non-null, empty result shows the empty view; a null result falls to the else
        // branch and hides it.
        if (list != null && list.size() <= 0) {
            findViewById(R.id.show_nothing).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.show_nothing).setVisibility(View.GONE);
        }
        // This also runs from onRestart, so the list is rebuilt from the database each time the
        // activity comes back.
        adapter.setItem(list);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The HTML font tag renders the title in white.
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>喜欢</font>"));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adapter = new LikeAdapter();
        recyclerView = findViewById(R.id.fj_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Touch gestures on rows are routed to RecycleItemTouchHelper, which is given the adapter
        // itself.
        ItemTouchHelper.Callback callback = new RecycleItemTouchHelper(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        adapter.setListener(new BaseAdapter.OnItemClickListener<HomeBean>() {
            @Override
            public void onItemClick(View v, HomeBean bean, int position) {
                Intent intent = new Intent(LikeActivity.this, VideoActivity.class);
                Bundle bundle = new Bundle();
                // The whole HomeBean is passed as a Serializable extra under the key data for
                // VideoActivity to read.
                bundle.putSerializable("data", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // When the adapter fires this callback, the empty view is shown without reloading from the
        // database.
        adapter.setOnAllDeleteCallback(new LikeAdapter.OnAllDelete() {
            @Override
            public void onAllDelete() {
                findViewById(R.id.show_nothing).setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the database each time the activity returns to the foreground after being
        // stopped.
        loadRecyclerData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
    }
}
