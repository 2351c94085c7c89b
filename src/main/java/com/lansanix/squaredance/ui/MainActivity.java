/*
 * Hosts the home fragment above a bottom navigation bar and launches the feed and liked screens
 * from it. initView builds the fragment list, reusing the home fragment after a configuration
 * change instead of adding a second copy. onNavigationItemSelected either swaps fragments through
 * switchFragment or starts FlowActivity and LikeActivity with a scene transition. lastMenuItemId
 * is reapplied in onResume, so the bar highlights home again after those activities close. Back
 * must be pressed twice within two seconds to exit.
 */
package com.lansanix.squaredance.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lansanix.squaredance.R;
import com.lansanix.squaredance.ui.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private FrameLayout container;
    private BottomNavigationView navigation;

    private List<Fragment> fragmentList;
    private Fragment currentFragment;
    /**
     * Only ever set to nv_home, because the other two items open separate activities instead of
     * changing the fragment.
     */
    private int lastMenuItemId = 0;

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
        // initStatusBar runs after setContentView, so this is the layout's root.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initStatusBar();
        initView();

    }

    private void initView() {
        navigation = findViewById(R.id.fj_navigation);
        navigation.setItemTextAppearanceActive(R.style.nv_selected_text);
        navigation.setItemTextAppearanceInactive(R.style.nv_normal_text);
        navigation.setItemIconTintList(null);

        navigation.setOnNavigationItemSelectedListener(this);
        container = findViewById(R.id.fj_container);

        // After a configuration change the home fragment comes back on its own and is reused.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fj_container);
        // Index 0 is the home fragment. Indices 1 and 2 are held, but onNavigationItemSelected
        // only ever switches to index 0.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            fragmentList.add(restored != null ? restored : new HomeFragment());
            fragmentList.add(new Fragment());
            fragmentList.add(new HomeFragment());
        }
        // A restored fragment is already in the container, so the home fragment is added only on a
        // fresh start.
        if (restored == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fj_container, fragmentList.get(0)).commit();
        }
        currentFragment = fragmentList.get(0);
        lastMenuItemId = R.id.nv_home;
    }

    private void switchFragment(Fragment targetFragment) {
        // Reselecting the visible fragment does nothing, which is what happens when onResume
        // reselects home.
        if (targetFragment == currentFragment) {
            return;
        }

       FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
       // Hidden fragments stay alive. A new fragment is added on first use and only shown after
       // that, so it keeps its state.
       if (!targetFragment.isAdded()) {
           transaction.hide(currentFragment).add(R.id.fj_container, targetFragment).commit();
       } else {
           transaction.hide(currentFragment).show(targetFragment).commit();
       }
        currentFragment = targetFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the selection fires onNavigationItemSelected again. Because lastMenuItemId stays
        // nv_home, this lands on the home branch and switchFragment returns early.
        navigation.setSelectedItemId(lastMenuItemId);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nv_home) {
            switchFragment(fragmentList.get(0));
            lastMenuItemId = R.id.nv_home;
        } else if(item.getItemId() == R.id.nv_2){
            startActivity(new Intent(this, FlowActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else if(item.getItemId() == R.id.nv_my){
            startActivity(new Intent(this, LikeActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        }
        return true;
    }

    /**
     * Time of the last Back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long mPressedTime = 0;

    @Override
    public void onBackPressed() {
        doubleClickQuit();
    }
    private void doubleClickQuit(){
        long nw = System.currentTimeMillis();
        // A press at t shows the hint. A second press at t+1500 ms is within 2000 ms, so the
        // activity finishes and the process exits. A second press at t+2500 ms shows the hint
        // again and starts a new window.
        if (nw - mPressedTime > 2000) {
            Toast.makeText(this, "再按一次退出应用^_^!", Toast.LENGTH_SHORT).show();
            mPressedTime = nw;
        } else {
            finish();
            // System.exit(0) ends the whole process, not just this activity.
            System.exit(0);
        }
    }

}
