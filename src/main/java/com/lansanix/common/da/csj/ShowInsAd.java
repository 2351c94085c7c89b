/*
 * Loads a full-screen video ad for a given slot code and shows it as soon as the SDK has cached
 * it, using the activity passed to star. Results go to the optional CallBack, and every call made
 * here passes false: on a missing code, a missing ad manager, an exception in star, a load error
 * and when the ad is closed. star stores the activity, code and size and then calls
 * loadInteractionAd, which builds the request from those fields.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lansanix.common.util.MyLog;

public class ShowInsAd {
    private Activity mContext;
    private TTAdNative mTTAdNative;
    private CallBack mCallBack;
    private String adcode="";
    private float myWidth=0f, myHight=0f;
    private String classname = "";
    /**
     * Set this before star, because early failures in star report through the callback straight
     * away.
     */
    public void setCallBack(CallBack callBack){
        mCallBack = callBack;
    }

    /**
     * Does nothing without a callback and swallows any exception the callback throws, so it does
     * not propagate into star or the SDK callbacks.
     */
    private void toCallBack(boolean show){
        try {
            if(mCallBack!=null){
                mCallBack.callBack(show);
            }
        }catch (Exception ignored){ }
    }


    public void star(Activity activity, String code, int width, int hight){
        try {
            MyLog.d("InsCode:"+code);
            if(code==null||code.equals("")){
                toCallBack(false);
                return;
            }
            TTAdManager ttAdManager = TTAdManagerHolder.one().get();
            // A null manager ends the call with false; star does not retry the lookup.
            if(ttAdManager==null){
                toCallBack(false);
                return;
            }
            mContext = activity;
            adcode = code;
            myWidth = width;
            myHight = hight;
            // Failure to get a Glide RequestManager is ignored and does not stop the ad load.
            try {
                mRequestManager = Glide.with(activity);
            }catch (Exception ignored){ }
            mTTAdNative = ttAdManager.createAdNative(activity);
            loadInteractionAd();
        }catch (Exception e){
            MyLog.d("Test>>"+e.getMessage());
            toCallBack(false);
        }
    }

    private RequestManager mRequestManager ;
    private TTNativeExpressAd mTTAd;

    /**
     * Destroys the held express ad if there is one and clears the field; exceptions from destroy
     * are ignored.
     */
    public void destroyed(){
        try {
            if(mTTAd!=null){
                mTTAd.destroy();
            }
            mTTAd=null;
        }catch (Exception ignored){ }
    }

    /**
     * 加载插屏广告
     */
    private void loadInteractionAd() {
        //AdSlot: 广告请求参数

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adcode) //广告位ID
                .setExpressViewAcceptedSize(myWidth,myHight) //期望模板广告view的size,单位dp
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.HORIZONTAL)    //设置横形或者竖形图片
                .build();

        // Requests a full-screen video ad: the interaction listener is attached when it loads and
        // the ad is shown when it is cached.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                MyLog.d("Test>>加载错误: " + code + ", " + message);
                toCallBack(false);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        MyLog.d("showAd");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        MyLog.d( "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        MyLog.d("onAdClose");
                        // Closing reports false, the same value as a failure, so the callback
                        // cannot tell a closed ad from an error by its argument.
                        toCallBack(false);
                    }

                    @Override
                    public void onVideoComplete() {
                        MyLog.d("onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        MyLog.d( "onSkippedVideo");
                    }
                });

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                MyLog.d(">>>onFullScreenVideoCached>>>>>>>");
                // Shows with mContext, the activity stored by star.
                ttFullScreenVideoAd.showFullScreenVideoAd(mContext);

            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }



    /**
     * Receives the result of star; the flag passed here is always false.
     */
    public interface CallBack{
        public void callBack(boolean show);
    }
}
