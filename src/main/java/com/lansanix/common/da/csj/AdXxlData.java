/*
 * Requests feed-style express ads from the ad SDK and hands the loaded list, or null, to a single
 * callback. It checks DyStar's is_ad flag first and reads the ad code id from its config under
 * xxl_code, so DyStar's setup must already have run. The callback gets null on every failure path:
 * ads off, empty result, SDK error or thrown exception.
 */
package com.lansanix.common.da.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.util.MyLog;

import java.util.List;

public class AdXxlData {
    private static AdXxlData adXxlData=new AdXxlData();
    public static AdXxlData get(){
        return adXxlData;
    }
    public interface DetailListen{
        void result(List<TTNativeExpressAd> listAd);
    }

    public static final int SHOW_AD_COUNT=10;
    public enum AdKeys{

        HOME_TJ,
        HOME_NEW,
        HOME_FL
    }
    /**
     * Dimensions are in the units AdSlot expects for express views; passing 0 for either leaves
     * the size unset.
     */
    public static void loadXxlAd(Activity context, float qw_width, float qw_hight, final DetailListen detailListen){

        if(!DyStar.get().isad())
        {
            if(detailListen!=null)detailListen.result(null);
            return;
        }
        try {
            TTAdManager ADManager = TTAdManagerHolder.one().get();
            TTAdNative mTTAdNative = ADManager.createAdNative(context);
            // Asks the SDK to request any permissions it needs from this activity before loading.
            ADManager.requestPermissionIfNecessary(context);
            String adcode = DyStar.get().gother("xxl_code");
            boolean isQw=(qw_hight>0 && qw_width>0);
            AdSlot.Builder btw=new AdSlot.Builder().setCodeId(adcode);
            if(isQw){
                btw.setExpressViewAcceptedSize(qw_width,qw_hight);
            }
            // Up to three ads are requested per call.
            AdSlot adslot = btw.setAdCount(3).build();
            mTTAdNative.loadNativeExpressAd(adslot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    MyLog.d("未能加载到信息流广告....");
                    if(detailListen!=null)detailListen.result(null);
                    return;
                }

                MyLog.d("加载Detal广告数据:"+list.size()+"..总结:"+list.size());
                if(detailListen!=null)detailListen.result(list);
            }

            @Override
            public void onError(int i, String s) {
                MyLog.d(s);
                if(detailListen!=null)detailListen.result(null);
            }
        });
        }catch(Exception ex){
            if(detailListen!=null)detailListen.result(null);
        }


    }

}
