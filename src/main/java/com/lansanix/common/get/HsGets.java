/*
 * Wraps one Volley RequestQueue in a single shared instance, and get(Context) must run before any
 * request method, since mQueue stays null until init. Each request method builds a request, turns
 * alternating key/value varargs into parameters and adds it to the queue. Results and failures
 * both come back through MyResponse.response, with network failures reported as a JSON object
 * holding status 1 and msg. post XORs each body byte with jmInt, and postReJson first
 * Base64-decodes, then XORs, then parses JSON.
 */
package com.lansanix.common.get;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lansanix.common.util.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HsGets {
    /**
     * Created eagerly, so both get overloads return this one object and share its queue.
     */
    private static HsGets hsGets=new HsGets();
    private RequestQueue mQueue=null;

    /**
     * Makes init run its body once, so later get(Context) calls reuse the first queue instead of
     * creating another.
     */
    private boolean isinit=false;
    /**
     * XOR key used by post and postReJson; XOR with the same value twice restores a byte, e.g.
     * 0x41 ^ 102 gives 0x27, and 0x27 ^ 102 gives 0x41 again.
     */
    private static final int jmInt = 102;
    public static HsGets get(Context context)
    {
        hsGets.init(context);
        return hsGets;
    }
    public static HsGets get()
    {
        return hsGets;
    }
    /**
     * The context is used only on the first call; later calls with a different context keep the
     * queue built from the first one.
     */
    private void init(Context context)
    {
        if (!isinit)
            mQueue = Volley.newRequestQueue(context);
        isinit=true;
    }

    public void postReJson(String url,final  MyResponse myResponse,String ...parm) {
        ByteStringRequest s = new ByteStringRequest(Request.Method.POST, url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] datas_) {
                if (myResponse == null)
                    return;
                // The Base64 layer is undone first, and only then is each decoded byte XORed with
                // jmInt. Swapping the order would XOR the Base64 characters instead of the
                // payload. A reply that is not Base64 ends in the catch below.
                String datastr="";
                try {
                    byte[] datas=Base64.decode(datas_,Base64.DEFAULT);
                    for (int i = 0; i < datas.length; i++) {
                        datas[i]=(byte) (datas[i]^jmInt);
                    }
                    datastr=new String(datas,"utf-8");
                    JSONObject json=new JSONObject(datastr);
                    // An exception thrown by myResponse.response itself also lands in the catch
                    // below, so the callback then runs again with the error object.
                    myResponse.response(json);
                }catch ( Exception e)
                {
                    try {
                        JSONObject json=new JSONObject();
                        // Decode or parse failures are reported with the same status 1 and msg
                        // shape as network errors, so callers can treat both alike.
                        json.put("status",1);
                        json.put("msg",e.getMessage());
                        myResponse.response(json);
                    }catch ( Exception err)
                    {

                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (myResponse == null)
                    return;
                JSONObject json=new JSONObject();
                try {
                    json.put("status",1);
                    json.put("msg",error.getMessage());
                }catch ( Exception err)
                {

                }
                if (myResponse!=null)
                    myResponse.response(json);
            }
        }){
            // Every request except postFile sends this fixed browser-style accept and user-agent
            // pair in place of Volley's default headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headrs = new HashMap<String, String>();
                headrs.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headrs.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.116 Safari/537.36");
                return headrs;
            }
        };
        // Arguments pair up as parm[0]=key, parm[1]=value, and so on. With three arguments the
        // last key has no value, parm[i+1] throws, and the exception is swallowed, so that key is
        // dropped; a single argument is skipped by the length check.
        if (parm!=null&&parm.length>=2)
        {
            for (int i = 0; i < parm.length; i+=2) {
                try {
                    s.putValues(parm[i],parm[i+1]);
                }catch (Exception e)
                {

                }
            }
        }
        // Throws a NullPointerException if get(Context) was never called, because mQueue is still
        // null.
        mQueue.add(s);
    }
    /**
     * Like postReJson, but the body reaches the callback as raw bytes with no Base64 or XOR step.
     */
    public void postGetByte(String url,final  MyResponse myResponse,String ...parm) {
        ByteStringRequest s = new ByteStringRequest(Request.Method.POST, url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] datas) {
                if (myResponse == null)
                    return;
                myResponse.response(datas);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (myResponse == null)
                    return;
                JSONObject json=new JSONObject();
                try {
                    json.put("status",1);
                    json.put("msg",error.getMessage());
                }catch ( Exception err)
                {

                }
                if (myResponse!=null)
                    myResponse.response(json);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headrs = new HashMap<String, String>();
                headrs.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headrs.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.116 Safari/537.36");
                return headrs;
            }
        };
        if (parm!=null&&parm.length>=2)
        {
            for (int i = 0; i < parm.length; i+=2) {
                try {
                    s.putValues(parm[i],parm[i+1]);
                }catch (Exception e)
                {

                }
            }
        }
        mQueue.add(s);
    }
    /**
     * On success the callback receives a byte array, but on failure a JSONObject, so the receiver
     * has to tell the two apart by type.
     */
    public void post(String url,final  MyResponse myResponse,String ...parm) {
        ByteStringRequest s = new ByteStringRequest(Request.Method.POST, url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] datas) {
                MyLog.d("s>>" + datas.length);
                if (myResponse == null)
                    return;
                // XORs in place, overwriting the array Volley delivered rather than copying it.
                for (int i = 0; i < datas.length; i++) {
                    datas[i] = (byte) (datas[i] ^ jmInt);
                }
                myResponse.response(datas);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (myResponse == null)
                    return;
                JSONObject json=new JSONObject();
                try {
                    json.put("status",1);
                    json.put("msg",error.getMessage());
                }catch ( Exception err)
                {

                }
                if (myResponse!=null)
                myResponse.response(json);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headrs = new HashMap<String, String>();
                headrs.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headrs.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.116 Safari/537.36");
                return headrs;
            }
        };
        if (parm!=null&&parm.length>=2)
        {
            for (int i = 0; i < parm.length; i+=2) {
                try {
                    // Unlike postReJson and postGetByte, null or empty values are left out of the
                    // request and only their key is logged.
                    if (parm[i+1]!=null&&!parm[i+1].equals(""))
                    s.putValues(parm[i],parm[i+1]);
                    else MyLog.d("post Del Key:"+parm[i]);
                }catch (Exception e)
                {
                    MyLog.d("PostParamError:"+e.getMessage());
                }
            }
        }
        mQueue.add(s);
    }
    /**
     * Builds a query string from key/value pairs by string concatenation without URL encoding,
     * e.g. get(u, r, "a", 1, "b", "x") requests u?a=1&b=x. With fewer than two arguments, or if no
     * pair could be added, the URL is used unchanged.
     */
    public void get(String url,final  MyResponse myResponse,Object ...parm) {
        String handMap="";
        String reqUrl=url;
        if (parm!=null&&parm.length>=2)
        {
            for (int i = 0; i < parm.length; i+=2) {
                try {
                    // Puts "&" before every pair except the first.
                    if (!handMap.equals(""))
                      handMap+="&";
                    handMap+=parm[i]+"="+parm[i+1];
                }catch (Exception e)
                {

                }
            }
            if (!handMap.equals(""))
                reqUrl=url+"?"+handMap;
        }
        MyStringRequest s = new MyStringRequest(Request.Method.GET, reqUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String datastr) {
                // A body that is not valid JSON is reported as an empty JSONObject, not as a
                // status 1 object, so callers see no msg in that case.
                try {
                    JSONObject json=new JSONObject(datastr);
                    if (myResponse!=null)
                        myResponse.response(json);
                }catch (Exception e)
                {
                    System.out.println("test>>"+e.getMessage());
                    if (myResponse!=null)
                    myResponse.response(new JSONObject());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other methods, this one has no early null check; the JSON is always
                // built, and the URL is logged even when myResponse is null.
                JSONObject json=new JSONObject();
                try {
                    json.put("status",1);
                    json.put("msg",error.getMessage());
                }catch ( Exception err)
                {

                }
                if (myResponse!=null)
                    myResponse.response(json);
                MyLog.d("HttpGetErr:"+error.getMessage()+">>"+url);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headrs = new HashMap<String, String>();
                headrs.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headrs.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.116 Safari/537.36");
                return headrs;
            }
        };
        mQueue.add(s);
    }
    /**
     * Sends the non-empty parameters and the file part as a MultipartRequest without the custom
     * headers. The callback gets a String both on success (the body) and on failure (the error
     * message, which may be null), so the two outcomes are not marked apart.
     */
    public void postFile(String url,final  MyResponse myResponse,FileEntity entity,String ...parm)
    {
        Map<String,Object> maps=new HashMap<>();
        if (parm!=null&&parm.length>=2)
        {
            for (int i = 0; i < parm.length; i+=2) {
                try {
                    if (parm[i+1]!=null&&!parm[i+1].equals(""))
                        maps.put(parm[i],parm[i+1]);
                    else MyLog.d("post Del Key:"+parm[i]);
                }catch (Exception e)
                {
                    MyLog.d("PostParamError:"+e.getMessage());
                }
            }
        }
        MultipartRequest gsonRequest=new MultipartRequest(url, maps, entity, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (myResponse!=null)
                myResponse.response(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (myResponse!=null)
                    myResponse.response(volleyError.getMessage());
            }
        });
        mQueue.add(gsonRequest);
    }
}
