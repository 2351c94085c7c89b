/*
 * Holds one shared instance that initialises the ad SDK once and hands out its ad manager. init
 * stores a context and calls doInit; get returns the manager only after initialisation has been
 * marked done, and otherwise attempts doInit and returns null for that call. doInit builds a
 * config from DyStar settings and skips initialisation when there is no context or no usable
 * config.
 */
package com.lansanix.common.da.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.util.MyLog;

public class TTAdManagerHolder {
    //SDK 是否初始化成功的标记
    private boolean sInit;
    private Context context = null;
    /**
     * Created eagerly when the class loads, so one() never returns null.
     */
    private static TTAdManagerHolder tta = new TTAdManagerHolder();

    public static TTAdManagerHolder one(){
        return tta;
    }

    /**
     * Even when the doInit it triggers succeeds, this call still returns null; a caller needs to
     * call get again, as KpBean does after init.
     */
    public TTAdManager get() {
        if (!sInit) {
            doInit();
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    public void init(Context context){
        this.context = context;
       doInit();
    }

    //初始化sdk
    public  void doInit() {
        try {
            // Without a context stored by init nothing happens and sInit stays false, so get keeps
            // returning null.
            if(context==null){
                MyLog.d("Test>>"+ context+">>>is null Context");
                return;
            }
            if (!sInit) {
                MyLog.d("Test>>"+ context);
                TTAdConfig adConfig = buildConfig();
                // A null config, from buildConfig's checks, leaves sInit false so that a later get
                // attempts initialisation again.
                if (adConfig!=null) {
                    TTAdSdk.init(context, adConfig, new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                        }

                        @Override
                        public void fail(int code, String msg) {
                            sInit = false;
                        }
                    });
                    MyLog.d("Test>>Tta初始化成功!");
                    // Set as soon as TTAdSdk.init returns, not in success(). A later fail()
                    // clears it, so the next get() initialises again.
                    sInit = true;
                }
            }
        }catch (Exception e){
            // An exception thrown before sInit is set leaves it false, so a later get retries.
            MyLog.d("Test>>Tta初始化失败:"+e.getMessage());
        }
    }

    /**
     * Returns null, which prevents initialisation, when DyStar.get().isad() is false or when
     * app_id or app_name is null or empty.
     */
    private TTAdConfig buildConfig() {
        if(!DyStar.get().isad()){
            MyLog.d("isad False....");
            return null;
        }
        String appid = DyStar.get().gother("app_id");
        String appname = DyStar.get().gother("app_name");
        MyLog.d("Test>>:"+appid+","+appname);

        if(appid == null||appid.equals("")||appname == null||appname.equals("")){
            System.out.println("A####9002");
            return null;
        }

        return  new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appname)
                .titleBarTheme(1)          //落地页主题
                .allowShowNotify(true)                          //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true)              //是否在锁屏场景支持展示广告落地页
                .debug(false)                                      //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 3)        //允许直接下载的网络状态集合
                .supportMultiProcess(false)                     //是否支持多进程
                .build();
    }
}
