/*
 * Shows a single banner express ad inside a caller-supplied container. loadAd stores the
 * container, code id and size, then requests one ad; when it has rendered, its view replaces
 * whatever the container held, and the container is made visible. reload, reShowView and closeAd
 * reuse the stored container and the last rendered view, while destroyed releases the SDK ad.
 * isShowAd, initTime and endTime let callers see whether a view is on screen, when loading began
 * and when the user dismissed it.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InterBlans;
import com.lansanix.common.util.MyLog;

import java.util.List;

public class BlsBean implements InterBlans
{
    /**
     * Time of the last loadAd that reached the SDK; reset to 0 by destroyed().
     */
    private long initTime=0L;
    private RequestManager mRequestManager;
    private Activity mContext;
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;

    private ViewGroup containerObj=null;
    /**
     * Last rendered banner view, kept so reShowView can put it back without a new request.
     */
    private View theView=null;
    private float myWidth=600;
    private float myHight=60;
    private String adcode="";
    /**
     * Set on the first active download callback and never cleared.
     */
    private boolean mHasShowDownloadActive = false;//是否已经显示了下载提示的弹窗
    private long endTime=0;
    private boolean isEnd=true;
    private boolean isShowAd=false;
    public long getInitTime(){return this.initTime;}
    public long getEndTime(){return endTime;}
    public boolean isEnds(){return isEnd;}
    @Override
    public boolean isShowAd(){return isShowAd;}

    @Override
    public void loadAd(Activity mContext, ViewGroup adViewsContainer, String adcode, int displayWidth,int displayHight) {
        // The container is stored before the checks, so it is kept even when no ad is loaded.
        this.containerObj =adViewsContainer;
        if(this.containerObj==null) {MyLog.d("Bls无容器");return;}
        if(!DyStar.get().isad()){MyLog.d("Bls No Ad");return;}
        this.adcode = adcode;
        this.myHight = displayHight;
        this.myWidth = displayWidth;
        this.mContext = mContext;
        MyLog.d("Test>>Create>>,,"+(adcode)+","+myWidth+","+myHight);
        // An empty or null code id stops here, after the size and context were already saved.
        if(adcode==null || adcode.equals(""))return;
        try {
            // Clears show state so isShowAd stays false until a new render succeeds.
            isShowAd=false;isEnd=true;endTime=0;
            TTAdManager mTTAdManager = TTAdManagerHolder.one().get();
            // Without an SDK manager no request is made and initTime is left unchanged.
            if (mTTAdManager == null) return;
            initTime = System.currentTimeMillis();
            mRequestManager = Glide.with(mContext);
            mTTAdNative = mTTAdManager.createAdNative(this.mContext);
            loadInteractionAd();
        }catch(Exception ee){MyLog.d("Test>>BannerError:"+ee.getMessage());}

    }

    @Override
    public void reload(){
        try {
            removeAllViews();
            if (containerObj != null) containerObj.setVisibility(View.GONE);
            // The container stays hidden until the next render succeeds, because addViews makes it
            // visible again.
            loadInteractionAd();
        }catch(Exception ex){}
    }

    @Override
    public void destroyed(){
        try {
            containerObj = null;
            // The container is dropped before the ad is destroyed, so later calls that need it
            // have nothing to work with.
            if (mTTAd != null) mTTAd.destroy();
            mTTAd = null;
        }catch(Exception ex){}
        initTime=0L;
    }
    private void removeAllViews(){
        try{containerObj.removeAllViews();}catch(Exception ex){}
    }

    public void closeAd(){
        removeAllViews();
        containerObj.setVisibility(View.GONE);
        isEnd=true;
        // endTime records when the banner was dismissed, for example through the dislike dialog.
        endTime=System.currentTimeMillis();
    }

    private void addViews(View view)
    {
        // Passing null keeps the previous view, which is how reShowView re-adds the stored banner.
        if(view!=null){theView=view;}
        if(this.containerObj.getVisibility()!=View.VISIBLE){this.containerObj.setVisibility(View.VISIBLE);}
        if(theView!=null)
        {
            this.containerObj.addView(theView);
            // isShowAd follows whether a view was really added, not whether loading succeeded.
            isShowAd=true;
        }else{isShowAd=false;}
    }

    public void reShowView(){
        if(theView!=null){
            // Removing first detaches the stored view, since Android does not allow adding a view
            // that already has a parent.
            removeAllViews();
            addViews(null);
            MyLog.d("Test>>ReShowView."+this.containerObj);
        }else{this.containerObj.setVisibility(View.GONE);}
    }
    private void loadInteractionAd()
    {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adcode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(myWidth, myHight)//期望个性化模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                MyLog.d("BlsError:" + i + ";" + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The previous ad is destroyed before the new one replaces it, so only one SDK ad
                // is held at a time.
                if (mTTAd != null) {
                    mTTAd.destroy();
                    mTTAd = null;
                }
                mTTAd = ads.get(0);
                if (mTTAd == null) {
                    return;
                }
                bindAdListener(mTTAd);
                // The view reaches the container only through onRenderSuccess, not at load time.
                mTTAd.render();
            }
        });
    }
    private void bindAdListener(TTNativeExpressAd ad)
    {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {}

            @Override
            public void onAdShow(View view, int type) {}

            @Override
            public void onRenderFail(View view, String msg, int code) {MyLog.d("BlsErr:" + code + "," + msg);}

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                try {
                    // Clearing first keeps the container at exactly one banner after each render.
                    removeAllViews();
                    addViews(view);
                    MyLog.d("Test>>Banner 渲染成功>>>");
                }catch(Exception ex){}
            }
        });
        // Always uses the SDK's default dislike dialog; the custom dialog path is not used here.
        bindDislike(ad, false);
        // The download listener is attached only to ads whose interaction type is an app download.
        if(ad.getInteractionType()!= TTAdConstant.INTERACTION_TYPE_DOWNLOAD)return;
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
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
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle)
    {
        if (customStyle) {
                //使用自定义样式
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                // With no filter words there is nothing to show, so no custom dialog is set.
                if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                    return;
                }
                final DislikeDialog dislikeDialog = new DislikeDialog(mContext, dislikeInfo);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        // Any reason the user picks closes the banner and stamps endTime.
                        closeAd();
                    }
                });
                dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                    @Override
                    public void onClick(PersonalizationPrompt personalizationPrompt) {
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
                return;
        }
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onShow() {}

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Selecting a dislike reason hides the banner until reload or reShowView is
                // called.
                closeAd();
            }

            @Override
            public void onCancel() {}
        });

    }

}
