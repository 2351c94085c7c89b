/*
 * Reads and writes small private files under a fixed folder in the app's data directory, XOR-ing
 * each byte with the low byte of XOR_KEY. The same XOR is applied on save and on read, so a round
 * trip restores the original bytes.
 */
package com.lansanix.common.da;

import android.content.Context;

import com.lansanix.common.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilFile {
	public static final String BASEFILENAME="mpls";
	public static final int XOR_KEY=0x228;
	public static String getHomePath(Context mContext){
		String fnbs="/data/data/" + mContext.getPackageName();
		String fns = fnbs+"/"+BASEFILENAME;
		File filedir = new File(fns);
		// The folder is created on demand, so callers never need to prepare it.
		if (!filedir.exists() || filedir.isFile()) {
			filedir.mkdirs();
		}
		return fns;
	}
	public static byte[] read(Context mContext,String fn)
	{
		String fns=getHomePath(mContext)+"/"+fn;
		MyLog.d("fn="+fns);
		// A missing file gives null, not an empty array, so callers must handle both.
		if(!new File(fns).exists())
		{
			MyLog.d("fn="+fns+">>>NO");
			return null;
		}
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		InputStream fis=null;
		try
		{

			byte[] bus=new byte[512];
			fis=new FileInputStream(fns);
			int count=0;
			count=fis.read(bus);
			// Chunks of up to 512 bytes are copied; a read error keeps whatever was copied before
			// it.
			while(count>0){
				if(count<512)bos.write(bus,0,count);
				else bos.write(bus);
				count=fis.read(bus);
			}
		}catch(Exception eff){
		}finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		byte[] ret=bos.toByteArray();
		for(int i=0;i<ret.length;i++)
		{
			// The cast keeps only the low 8 bits, so just the low byte of XOR_KEY affects the
			// data.
			ret[i]=(byte)(ret[i]^XOR_KEY);
		}
		return ret;
	}
		
	public static boolean save(Context mContext,String fn,byte[] bs)
	{
		String fns=getHomePath(mContext)+"/"+fn;
		OutputStream fos=null;
		boolean isOk=false;
		try
		{ 
			// A null or empty payload deletes the file and still reports success.
			if(bs!=null && bs.length>0)
			{
				fos=new FileOutputStream(fns);
				for(int i=0;i<bs.length;i++)
				{
					// The caller's array is XOR-ed in place, so its contents are changed after
					// this call.
					bs[i]=(byte)(bs[i]^XOR_KEY);
				}
				fos.write(bs);
			}else{
				new File(fns).delete();
				return true;
			}
			isOk=true;
		}catch(Exception eff)
		{
			try
			{
			MyLog.d("save:"+eff.getMessage());
			}catch(Exception eber){}
		}finally
		{
			// A failed close turns the result into false even if the write itself succeeded.
			if(fos!=null){try{fos.close();}catch(Exception efff){isOk=false;}}
		}

		MyLog.d("save:"+fns+">>"+isOk);
		return isOk;
	}
	
	
}
