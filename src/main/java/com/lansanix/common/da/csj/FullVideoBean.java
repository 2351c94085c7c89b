/*
 * Loads a full-screen video ad, shows it as soon as the SDK reports it cached, and hands the
 * outcome to a caller-supplied AsyncTask. setActivity must run first: it stores the activity, the
 * task and its arguments and resets videoStatus to 0. loadAd builds the request from DyStar
 * settings; a load error sets videoStatus to 1 and runs the task with false, while a cached ad
 * goes straight to showAd. showAd starts a thread that polls videoStatus until the close callback
 * sets it to 2, then runs the task with true. runExec then drops the task, activity and arguments,
 * so the task runs at most once per setActivity.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;
import android.os.AsyncTask;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InterFullVideo;
import com.lansanix.common.util.MyLog;

public class FullVideoBean implements InterFullVideo {
    private TTAdNative mTTAdNative;
    private Activity mContext;
    private boolean mIsLoaded = false;
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private boolean mHasShowDownloadActive = false;
    /**
     * Holds 0 after setActivity, 1 when ads are off, no code is set or loading fails, and 2 once
     * the shown ad is closed; volatile because SDK callbacks write it while the polling thread
     * started in showAd reads it.
     */
    private volatile int videoStatus;
    /**
     * runExec overwrites objects[0] with the success flag, so with zero arguments that assignment
     * throws and the task is not run.
     */
    private Object[] objects; //运行参数
    private AsyncTask asyncTask; //运行参数


    @Override
    public void setActivity(Activity ac, AsyncTask task, Object... obj) {
        videoStatus = 0;
        mContext = ac;
        asyncTask = task;
        objects = obj;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    @Override
    public void loadAd() {
        // This path returns without running the task, so the only signal left for the caller is
        // videoStatus 1, read through getVideoStatus.
        if (!DyStar.get().isad() || DyStar.get().gother("fvideo_code").equals("")) {
            videoStatus = 1;
            return;
        }
        mTTAdNative = TTAdManagerHolder.one().get().createAdNative(mContext.getApplicationContext());
        MyLog.d( "Use:" + DyStar.get().gother("fvideo_code"));
        // Orientation falls back to TTAdConstant.HORIZONTAL when DyStar gives no orientation
        // value.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(DyStar.get().gother("fvideo_code"))
                .setSupportDeepLink(true)
                .setOrientation(DyStar.get().gint("orientation", TTAdConstant.HORIZONTAL))
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                MyLog.d("加载视频广告失败: " + code + ", " + message);
                videoStatus = 1;
                runExec(false);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A loaded ad is not yet playable: mIsLoaded is reset to false here and only set
                // in onFullScreenVideoCached, so a showAd call before caching does nothing.
                mTTFullScreenVideoAd = ad;
                //这个是预加载
                mIsLoaded = false;

                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        MyLog.d( "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        MyLog.d( "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        MyLog.d( "Callback --> FullVideoAd 关闭");
                        // Setting 2 is what ends the polling loop in showAd and leads to
                        // runExec(true).
                        videoStatus = 2;
                    }

                    @Override
                    public void onVideoComplete() {
                        MyLog.d( "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        MyLog.d( "Callback --> FullVideoAd skipped");
                    }
                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        MyLog.d( "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        MyLog.d( "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        MyLog.d( "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        MyLog.d( "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        MyLog.d( "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                mTTFullScreenVideoAd = ad;
                // The ad is shown the moment it is cached, with no further call needed from the
                // caller after loadAd.
                mIsLoaded = true;
                showAd();
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * Only drops the ad reference; an ad already on screen and a waiting thread from showAd keep
     * running.
     */
    public void onDestroy() {
        if (mTTFullScreenVideoAd != null) {
            mTTFullScreenVideoAd = null;
        }
    }

    /**
     * Does nothing unless an ad is both stored and cached; after showing, the reference is cleared
     * so a second call can neither show the same ad again nor start a second waiting thread.
     */
    public void showAd() {
        if (mTTFullScreenVideoAd != null && mIsLoaded) {
            mTTFullScreenVideoAd.showFullScreenVideoAd(mContext, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            mTTFullScreenVideoAd = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls in 10 ms steps and ignores interruptions, so the task runs only after
                    // onAdClose has set status 2.
                    while(videoStatus!=2){
                        try {
                            Thread.sleep(10);
                        }catch (Exception e){ }
                    }
                    runExec(true);
                }
            }).start();
        }
    }

    /**
     * Stores r in objects[0] and passes the whole array to the task, so the task receives the
     * success flag in place of the caller's first argument. Any exception, such as a null or empty
     * array or a task that was already executed, is swallowed and the task is not run. The
     * references are cleared either way, so later calls do nothing until setActivity supplies a
     * new task.
     */
    private void runExec(boolean r) {
        try {
            if (asyncTask != null) {
                objects[0] = r;
                asyncTask.execute(objects);
            }
        } catch (Exception ignored) {
        }
        try {
            asyncTask = null;
            mContext = null;
            objects = null;
        } catch (Exception ignored) {
        }
    }
}
