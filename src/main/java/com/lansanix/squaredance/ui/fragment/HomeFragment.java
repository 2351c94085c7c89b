/*
 * A fragment that shows a paged list fetched from a remote list API, with pull-to-refresh,
 * load-more, a banner ad, a one-time interstitial ad and item clicks that open VideoActivity.
 * onCreateView builds the view once and runs initView, loadAd, initListener and autoRefresh in
 * that order: the listeners need the adapter and views from initView, and autoRefresh comes last
 * so the refresh listener is already registered. Both listeners change currentPage before calling
 * loadRecyclerData, which posts page and pagesize and then replaces or appends rows. whenError
 * rolls currentPage back when a request fails, so the next load asks for the right page.
 */
package com.lansanix.squaredance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.csj.BlsBean;
import com.lansanix.common.da.csj.ShowInsAd;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.MyLog;
import com.lansanix.squaredance.MData;
import com.lansanix.squaredance.R;
import com.lansanix.squaredance.adapter.HomeAdapter;
import com.lansanix.squaredance.bean.HomeBean;
import com.lansanix.squaredance.decoration.OneLineDecoration;
import com.lansanix.squaredance.other.DataHelper;
import com.lansanix.squaredance.ui.VideoActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

/***********************************************************************************
 *** 主页面
 ***********************************************************************************/
public class HomeFragment extends Fragment {
    private ClassicsHeader header;
    private RefreshLayout refreshLayout;
    private ClassicsFooter footer;
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    private View rootView;
    /**
     * Total row count reported by the last response; it is compared with the adapter's row count
     * to switch the no-more-data state on or off.
     */
    private int totalCount;


    private final int PAGE_SIZE = 10;
    /**
     * One-based page number sent as "page". It is read when the request is built, so listeners
     * must set it before calling loadRecyclerData.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.d("home create");
        // The inflated view is kept across view recreation, so returning to this fragment reuses
        // the existing list and does not set up listeners, ads or a refresh a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_fragment, container, false);

            initView();
            loadAd();
            initListener();
            refreshLayout.autoRefresh();
        }
        return rootView;
    }
    private void loadAd(){
        try{
            // With ads turned off nothing here runs, and the surrounding catch swallows any
            // failure in ad setup so it never breaks view creation.
            if(!DyStar.get().isad()) return;

            new BlsBean().loadAd(getActivity(),rootView.findViewById(R.id.fra_home_bls_ll),
                    DyStar.get().gother("bann_code"), 600, 100);

            if (DyStar.get().gother("confFrist").equals("1")) {      //是否允许展示插屏
                // home_fg is set to "1" before the ad starts, so a later call skips the
                // interstitial even if showing it fails.
                if(!DyStar.get().gother("home_fg").equals("1")){      //是否已展示插屏
                    MyLog.d(">>>首页展示...");
                    DyStar.get().set("home_fg","1");
                    DyStar.get().save(getContext());

                    new ShowInsAd().star(getActivity(),DyStar.get().gother("ins_code"),300,300);
                }
            }

        }catch (Exception e){ }
    }
    private void initView(){
        refreshLayout = rootView.findViewById(R.id.fj_refreshLayout);
        header = rootView.findViewById(R.id.fj_header);
        footer = rootView.findViewById(R.id.fj_footer);
        recyclerView = rootView.findViewById(R.id.fj_recyclerView);

        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(footer);

        adapter = new HomeAdapter();
        recyclerView.setAdapter(adapter);
        // getDimension returns pixels as a float; the cast truncates it to whole pixels for the
        // decoration's vertical gap.
        int verticalSpacing = (int) getResources().getDimension(R.dimen.dp_30);
        recyclerView.addItemDecoration(new OneLineDecoration(0, verticalSpacing));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initListener(){
        adapter.setListener((view, bean, position) -> onItemClick(view,bean,position));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {   //加载新数据
                // Refresh always starts again from page 1, and the rows are replaced only once the
                // response arrives.
                currentPage = 1;
                loadRecyclerData(1);
                MyLog.d("更新数据");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {  //加载更多
                // The page is advanced before the request; whenError steps it back if the load
                // fails.
                currentPage += 1;
                loadRecyclerData(2);
                MyLog.d("加载更多");
            }
        });
    }


    /**
     * mode 1 clears and refills the list and ends the refresh, mode 2 appends and ends the
     * load-more, and mode 0 replaces the items through setItem. The page and pagesize arguments
     * are passed as alternating name and value strings.
     */
    private void loadRecyclerData(int mode){
        HsGets.get(getContext()).post(MData.getListApi(), new MyResponse() {
            @Override
            public void response(Object res) {
                // Any result that is not a byte array is handled as a failed load for the same
                // mode.
                if(res instanceof byte[]){
                    try{
                        String json = new String((byte[])res, StandardCharsets.UTF_8);
                        MyLog.d("data:" + json);
                        totalCount = DataHelper.jsonGetTotalCount(json);
                        List<HomeBean> beanList = DataHelper.json2BeanList(json);
                        switch(mode){
                            case 0:{
                                adapter.setItem(beanList);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                            case 1:{
                                adapter.resetItem();        //清空数据
                                adapter.notifyItemRangeRemoved(0,adapter.getItemCount());


                                adapter.addItem(beanList);          //添加新数据
                                adapter.notifyDataSetChanged();
                                if (refreshLayout != null) {
                                    refreshLayout.finishRefresh();  //加载完成
                                }
                                break;
                            }
                            case 2:{
                                // The start index is read before adding rows; with 20 rows shown
                                // and 10 new ones this notifies an insert of 10 items at position
                                // 20.
                                int insertStart = adapter.getItemCount();
                                adapter.addItem(beanList);
                                adapter.notifyItemRangeInserted(insertStart,beanList.size());
                                if (refreshLayout != null) {
                                    refreshLayout.finishLoadMore();  //加载完成
                                }
                                break;
                            }
                        }

                        // Example: totalCount 25, pages of 10, so after the third page there are
                        // 25 rows and load-more is disabled. Any other count turns it back on,
                        // including after a refresh.
                        if(adapter.getItemCount() == totalCount){           //没有更多数据了
                            if (refreshLayout != null) {
                                refreshLayout.setNoMoreData(true);
                            }
                        }else{
                            if (refreshLayout != null) {
                                refreshLayout.setNoMoreData(false);
                            }
                        }
                    }catch (Exception e){
                        whenError(mode);
                        MyLog.d("加载失败："+e.toString());
                    }
                }else{
                    whenError(mode);
                    MyLog.d("加载失败：获取错误数据");
                }

            }
        }, "page", String.valueOf(currentPage),"pagesize",String.valueOf(PAGE_SIZE));
    }

    /**
     * For a failed refresh with 23 rows still shown, currentPage becomes (23 + 9) / 10 = 3, so the
     * next load-more asks for page 4. A failed load-more steps back one page but never below 0.
     * Passing false to finishRefresh or finishLoadMore marks the action as failed.
     */
    private void whenError(int mode){
        if(mode == 1){
            // A failed refresh keeps the rows already shown, so paging goes on after the last page
            // they hold.
            currentPage = (adapter.getItemCount() + PAGE_SIZE - 1) / PAGE_SIZE;
        }else if(currentPage > 0){
            currentPage -= 1;
        }
        if(refreshLayout != null){
            switch(mode) {
                case 0:
                case 1:{
                    refreshLayout.finishRefresh(false);
                    break;
                }
                case 2:{
                    refreshLayout.finishLoadMore(false);
                    break;
                }
            }
        }
    }

    private void onItemClick(View view, HomeBean bean, int position){
        boolean isShow = false;
        try{
            if(DyStar.get().isad()){
                // rand is 0 to 99, so with the default ins_sj of 10 the ad path is taken when rand
                // is 0 to 9, about one click in ten.
                int rand = (int)(Math.random() * 100);
                int eset = DyStar.get().gint("ins_sj",10);
                if(rand < eset){
                    // isShow is set before the ad is attempted and cleared again if the ad
                    // throws, so the direct open below still runs.
                    isShow = true;
                    // the ad callback opens the video page
                    try{
                        ShowInsAd insAd = new ShowInsAd();
                        insAd.setCallBack(new ShowInsAd.CallBack() {
                            @Override
                            public void callBack(boolean isClick) {
                                Intent intent = new Intent(getContext(), VideoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data",bean);
                                // The list page holding the item is derived from its position, for
                                // example position 23 gives 23 / 10 + 1 = 4.
                                intent.putExtra("page",position/PAGE_SIZE+1);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        insAd.star(getActivity(),DyStar.get().gother("ins_code"),300,300);
                    }catch (Exception e){ isShow = false; }
                }
            }
        }catch (Exception e){ }

        // Opens the video directly when the ad path was not chosen, when ads are off, or when
        // starting the ad threw.
        if(!isShow){
            Intent intent = new Intent(getContext(), VideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data",bean);
            intent.putExtra("page",position/PAGE_SIZE+1);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is null if onCreateView never ran, so release is skipped.
        if(adapter != null){
            adapter.release();
        }
    }

}
