/*
 * Walks a view tree depth first and logs one line per child, giving its index path, its short
 * class name and, for text views, the displayed text. Each nested ViewGroup is handled by a new
 * instance that carries the extended path.
 */
package com.lansanix.common.da;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansanix.common.util.MyLog;

import java.net.URLEncoder;

public class ViewGroupBean {
	private ViewGroup viewGroup=null;
	private String tops=null;
	public ViewGroupBean(ViewGroup viewGroup,String topindexstr){
		this.viewGroup=viewGroup;this.tops=topindexstr;
	}
	public ViewGroup getViewGroup(){
		return this.viewGroup;
	}
	
	public void show()
	{
		try{
			for(int i=0;i<viewGroup.getChildCount();i++)
			{
				View itrs = viewGroup.getChildAt(i);
				// The path grows by one index per level; a child 2 under a parent path 0,1 is
				// logged as 0,1,2.
				String indexStr=tops+","+(i);
				String viws=itrs.getClass().getName();
				int dx=viws.lastIndexOf(".");
				// Keeps only the part after the last dot, so android.widget.TextView becomes
				// TextView.
				viws=viws.substring(dx+1);
				String log=indexStr+","+viws;
				if(itrs instanceof ViewGroup)
				{
					MyLog.d("test>>"+log);
					// Recursion stops only at leaf views; any exception ends the walk of the
					// current group silently.
					new ViewGroupBean((ViewGroup)itrs,indexStr).show();
				}else if(itrs instanceof TextView)
				{
					String ss=""+((TextView)itrs).getText();
					log=log+ss;
					try{
						URLEncoder.encode(ss, "utf-8");
					}catch(Exception eff){}
					MyLog.d("test>>"+log);
				}else if(itrs instanceof LinearLayout)
				{
					int ts=((LinearLayout)itrs).getOrientation();
					log=log+",HoS"+ts;
					MyLog.d("test>>"+log);
				}else{
					MyLog.d("test>>"+log);
				}
			}
		}catch(Exception eff)
		{
			
		}
	}

}
