/*
 * Requests a splash ad into a caller-supplied container and hands control back through
 * KpNextInter.goToMainActivity, passing a different code for each way the splash can end. loadKp
 * gets the ad manager, initialising it with the activity if needed, creates the ad native and then
 * calls loadSplashAd, which loads with a 5000 ms timeout. The codes are 1 when no manager is
 * available, 2 on a load error, 3 on timeout, 4 for a null ad, 5 when the view cannot be placed, 6
 * when the ad is skipped and 7 when its display time is over.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.KpInter;
import com.lansanix.common.da.KpNextInter;
import com.lansanix.common.util.MyLog;

public class KpBean implements KpInter {
    private KpNextInter mKpNextInter;
    //开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 5000;
    private Activity mActivity;
    private TTAdNative mTTAdNative;
    private ViewGroup mSplashContainer;

    /**
     * Fields are assigned before the null check, so a call that throws still replaces the previous
     * activity, container and listener.
     */
    @Override
    public void loadKp(Activity activity, ViewGroup splashContainer, KpNextInter kpNextInter) throws Exception {
        try {
            mActivity = activity;
            mSplashContainer = splashContainer;
            mKpNextInter = kpNextInter;
            // A null argument is reported by throwing Exception("NULL"), not through the listener.
            if (activity == null||kpNextInter == null||splashContainer==null) throw new Exception("NULL");
            //获取广告管理器,未初始化时先初始化
            TTAdManager mTTAdManager = TTAdManagerHolder.one().get();
            // TTAdManagerHolder.get returns null on the call that first attempts initialisation,
            // so init is run with the activity and get is asked again; only when it is still null,
            // for example when ads are off or the app settings are empty, does the splash end with
            // code 1.
            if(mTTAdManager==null){
                TTAdManagerHolder.one().init(mActivity);
                mTTAdManager = TTAdManagerHolder.one().get();
            }
            if(mTTAdManager==null){
                kpNextInter.goToMainActivity(1);
                return;
            }
            //创建TTAdNative对象
            mTTAdNative = mTTAdManager.createAdNative(mActivity);
            //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
            loadSplashAd();
        } catch (Exception e) {
            // The catch only rethrows, so every exception reaches the caller unchanged.
            throw e;
        }
    }

    private void loadSplashAd(){
        String kpcode = DyStar.get().gother("kp_code");
        MyLog.d("准备加载KP="+kpcode);
        // Asks for splash images of 1080 by 1920 and gives the SDK AD_TIME_OUT, 5000 ms, before
        // onTimeout fires with code 3.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(kpcode)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                MyLog.d("加载广告失败:"+message);
                mKpNextInter.goToMainActivity(2);
            }

            @Override
            public void onTimeout() {
                mKpNextInter.goToMainActivity(3);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if(ad==null){
                    mKpNextInter.goToMainActivity(4);
                    return;
                }
                View v = ad.getSplashView();
                // The view is attached only while the activity is not finishing and both view and
                // container exist; otherwise code 5 is sent, yet the interaction listener below is
                // still registered on the ad.
                if(v!=null&&mSplashContainer!=null&&!mActivity.isFinishing()){
                    // Clears the container first so the splash view is its only child.
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(v);
                }
                else {
                    mKpNextInter.goToMainActivity(5);
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }
                    @Override
                    public void onAdShow(View view, int type) {

                    }
                    @Override
                    public void onAdSkip() {
                        mKpNextInter.goToMainActivity(6);
                    }
                    @Override
                    public void onAdTimeOver() {
                        mKpNextInter.goToMainActivity(7);
                    }
                });

                // The download listener is attached only for download-type ads, and its callbacks
                // change nothing outside the listener itself.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }

                        }
                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);

    }
}
