/*
 * Keeps one shared JSON configuration for the app: it is loaded from a local file, refreshed from
 * a remote endpoint at most once per configured interval, and used to decide whether analytics and
 * ad modules are started. setApps must run first, so that the cached file and the manifest
 * meta-data are loaded. start then does the refresh, the analytics init and the optional ad init
 * on a background thread, and reports isad() to the callback. Ad classes are loaded by name, so
 * when the ad package is absent these calls log and return null instead of failing.
 */
package com.lansanix.common.da;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.lansanix.common.util.MyLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Iterator;

import org.json.JSONObject;

public class DyStar {

	/**
	 * Eagerly created singleton; every caller shares this instance and its config.
	 */
	private static DyStar dystar=new DyStar();
	
	/**
	 * Holds every setting as a JSON value. It stays null until intLoadCacheTxt runs, and while it
	 * is null set() quietly does nothing.
	 */
	private JSONObject config=null;
	private String conffn="dtt.zd";
	/**
	 * When true, isdb() reports debug mode whatever the config says.
	 */
	private boolean isDebug=false;
	
	private AdInitInter csjAd=null;
	@SuppressLint("StaticFieldLeak")
	private Application mApplication;
	public static  DyStar get(){
		return dystar;
	}

	public void setApps(Application mApp) {
		this.mApplication = mApp;

		intLoadCacheTxt();
	}
	/**
	 * 启动并联网更新
	 * @param mcontext
	 *
	 */
	public void start(final Context mcontext, final InitCallBack initCallBack)
	{
		// 子线程中运行耗时操作
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Any failure here is swallowed so that the callback below still fires.
				try{
					DyStar.this.initCheckStar(mcontext);
				}catch(Exception eee){}
				// The callback runs on this worker thread, not the main thread, so UI work must be
				// posted back by the caller.
				if(initCallBack!=null) {
					initCallBack.initBack(DyStar.this.isad());
				}
			}
		}).start();
	}
	public void intLoadCacheTxt()
	{
		try {
			// Loads at most once per process; a config that already exists is never re-read or
			// re-stamped with manifest values.
			if(config!=null)return;
			byte[] rr = UtilFile.read(mApplication.getApplicationContext(), conffn);
			// UtilFile.read returns null for a missing file; the resulting exception is caught,
			// config stays null and a fresh object is made below. Files of five bytes or fewer are
			// also ignored.
			if (rr.length > 5) {
				String li = new String(rr);
				config = new JSONObject(li);
				MyLog.d("Load ConfFile!");
			}
		}catch(Exception ef){}
		try
		{
			if(config==null) {
				config = new JSONObject();
				MyLog.d("init new");
			}
			PackageManager packageManager=mApplication.getPackageManager();
			ApplicationInfo applicationInfo=packageManager.getApplicationInfo(mApplication.getPackageName(),PackageManager.GET_META_DATA);
			// If the meta-data bundle or a key is missing, the exception is caught and neither
			// value is stored; a null channel alone is skipped by set().
			String appkey=applicationInfo.metaData.get("theMyKey").toString();
			String channel=applicationInfo.metaData.getString("theChannel");
			set("appkey",appkey);
			set("channel",channel);
		}catch(Exception cff){
		}
	}
		
	private void initCheckStar(Context mcontext)
	{
		if(config==null)intLoadCacheTxt();
		//检查启动完成
		long now=System.currentTimeMillis();
		// lreqt is the time of the last successful fetch; with no value it is 0, so the first run
		// always fetches.
		long dv2=now-DaUtil.get("lreqt",0l,config);
		long dv3=DaUtil.get("zqt",30L,config);
		// zqt is in minutes, so the default 30 gives 30*60*1000 = 1,800,000 ms between fetches.
		if((dv2)>(dv3*60*1000L)){
			if(getNet(mcontext))
			{
				// The timestamp moves only on success, so a failed fetch is retried on the next
				// start.
				DaUtil.set(config,"lreqt",System.currentTimeMillis());
			}
			// Saved whether or not the fetch succeeded, which also persists the manifest values on
			// first run.
			save(mcontext);
		}

		DyStar.get().initUm(mcontext,null);
		if(isad())
		{
			// The Application context is preferred when one was supplied through setApps.
			if(mApplication!=null)initAd(mApplication);
			else initAd(mcontext);
		}
	}

	public void initUm(Context mcontext,String key) {
		try {
			PackageManager packageManager = mcontext.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mcontext.getPackageName(), PackageManager.GET_META_DATA);
			String umkey = applicationInfo.metaData.getString("umKey");
			String channel = applicationInfo.metaData.getString("theChannel");
			// The key argument is passed as the last parameter of UMConfigure.init; initCheckStar
			// always passes null.
			UMConfigure.init(mcontext, umkey, channel, UMConfigure.DEVICE_TYPE_PHONE, key);
			MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
			MyLog.d("init Um....");
		} catch (Exception ff) {
			try {
				MyLog.d("init Um...." + ff.getMessage());
			} catch (Exception ffc) {
			}
		}
	}
	public void save(Context mcontext)
	{
		try
		{
			if(config==null){MyLog.d("Ia is Null..");return;}
			// The JSON text is stored as UTF-8 and UtilFile.save then scrambles it byte by byte
			// before writing.
			byte[] ss=config.toString().getBytes("utf-8");
			boolean isSave=UtilFile.save(mcontext,conffn,ss);
			MyLog.d("Save>>>"+conffn+">>"+isSave);
		}catch(Exception ef)
		{
			MyLog.d("Save>>>"+conffn+">>"+ef.getMessage());	
		}
	}
	
	private boolean getNet(Context mcontext)
	{
		try {
			DaUtil.initParam(mcontext, config);
			String paramsBufer = buildParams(mcontext);
			byte[] rs = DaUtil.request(Const.getApi(), "POST", paramsBufer, 60);
			// Empty or very short replies count as failure, so config and lreqt stay unchanged.
			if(rs==null || rs.length<5)return false;
			try{
				// If the body is not valid Base64, the error is logged and the raw bytes are used
				// as they are.
				rs=Base64.decode(rs, Base64.DEFAULT);
			}catch(Exception eff){MyLog.d(eff.getMessage());}
			for(int i=0;i<rs.length;i++){
				// The same DaUtil.replyKey() value is sent as "pd" in the request.
				rs[i]=(byte)(rs[i]^DaUtil.replyKey());
			}
			
			String uz = new String(rs,"utf-8");
			JSONObject jsons = new JSONObject(uz);
			Iterator<String> inters=jsons.keys();
			while(inters.hasNext()) {
				try {
					String ss = inters.next();
					String rsz = DaUtil.get(ss, "", jsons);
					// Every returned key except entime is copied into config as a string,
					// replacing any older value; a bad entry is logged and skipped.
					if(ss.equals("entime"))continue;
					DaUtil.set(config, ss, rsz);
				}catch(Exception efp){
					MyLog.d("JxError:"+efp.getMessage());
				}
			}
			// True only after the whole reply parsed as JSON, even if some entries were skipped.
			return true;
		}catch(Exception ef){return false;}
	}
	private String buildParams(Context mcontext)
	{
		StringBuffer sbs=new StringBuffer();
		// Builds a form-style body from config values; keys that are missing are sent as empty
		// strings.
		sbs.append("t="+System.currentTimeMillis());
		sbs.append("&channel="+DaUtil.get("channel", "", config));
		sbs.append("&appid="+DaUtil.get("appkey","", config));
		sbs.append("&mode="+DaUtil.get("mode", "", config));
		sbs.append("&osv="+DaUtil.get("api", "", config));
		sbs.append("&brand="+DaUtil.get("brand","", config));
		sbs.append("&device="+DaUtil.get("device", "", config));
		sbs.append("&board="+DaUtil.get("board","", config));
		sbs.append("&pgname="+DaUtil.get("pgname","", config));
		// ct and nct fall back to 0 when count or ncount are absent.
		sbs.append("&ct="+DaUtil.getInt("count",0, config));
		sbs.append("&nct="+DaUtil.getInt("ncount", 0, config));
		sbs.append("&pd="+DaUtil.replyKey());
		return sbs.toString();
	}
	
	public boolean isad() {
		String se = DaUtil.get("is_ad","", config);
		// Ads are enabled only by the exact strings 1 or true; anything else, including no value,
		// disables them.
		return (se.equals("1") || se.equals("true"));
	}
		
	public boolean isdb() {
		if(isDebug)return true;
		String se=DaUtil.get("is_debug","", config);
		// Unlike is_ad, only 1 turns debug on here.
		if(se.equals("1")){return true;}
		else{return false;}
	}
	
	public void setdb(){isDebug=true;}
	
	public void set(String key,String value)
	{
		try {
			// Null or empty keys and null values are ignored, so a missing manifest entry never
			// overwrites an existing setting.
			if(key==null || key.equals("") || value==null)return;
			config.put(key, value);
			MyLog.d(">>"+key+"="+value);
		}catch(Exception ef){}
	}
	
	public int fid() {
		return DaUtil.getInt("fid", 0, config);
	}
	public int gint(String key,int defVal) {
		return DaUtil.getInt(key, defVal, config);
	}
	public String gother(String key) {
		return DaUtil.get(key, "", config);
	}
	
	public boolean gotherbool(String key)
	{
		return DaUtil.get(key,false,config);
	}
	public void initAd(Context theApp)
	{
		try {
			// Loading by name lets the app build without the ad package; a missing class is logged
			// and csjAd stays null.
			Class<?> mClass = Class.forName("com.lansanix.common.da.csj.InitBean");
			csjAd = (AdInitInter) mClass.newInstance();
			csjAd.init(theApp);
		}catch(Exception ff){MyLog.d("失败:"+ff.getMessage());}
	}
	public InterBlans getCsjBls()
	{
		try{
			// Returns null when ads are off or the class cannot be loaded; otherwise each call
			// makes a new instance.
			if(!isad())return null;
			Class<?> mClass = Class.forName("com.lansanix.common.da.csj.BlsBean");
			return (InterBlans)mClass.newInstance();
		}catch(Exception ff){MyLog.d("失败:"+ff.getMessage());}
		return null;
	}

	public InterFullVideo getVideo()
	{
		try{
			// Same rule as getCsjBls: null when ads are off or the video class is unavailable.
			if(!isad())return null;
			Class<?> mClass = Class.forName("com.lansanix.common.da.csj.FullVideoBean");
			return (InterFullVideo)mClass.newInstance();
		}catch(Exception ff){MyLog.d("失败:"+ff.getMessage());}
		return null;
	}
}
