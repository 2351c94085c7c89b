/*
 * Runs a Volley string request that decodes the body as UTF-8 whatever charset the response
 * declares, copies response headers into the map returned by getHead and sends form parameters
 * added through putValues. HsGets.get uses it for its GET requests and parses the resulting string
 * as JSON.
 */
package com.lansanix.common.get;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MyStringRequest extends StringRequest {
    private Map head=new HashMap();
    public Map getHead()
    {
       return head;
    }
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Stays empty only if UTF-8 were unsupported, which the Java platform rules out, since
        // every implementation must provide UTF-8.
        String str = "";
        try {
            str = new String(response.data, "utf-8");
        }catch (UnsupportedEncodingException e)
        {

        }
        // Headers are merged into the same map on every parse, so getHead shows values from the
        // latest response over earlier ones.
        head.putAll(response.headers);
        return Response.success(
                str,
                HttpHeaderParser.parseCacheHeaders(response));
    }
    public MyStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // Created before any putValues call can happen; getParams returns this map itself, so
        // later additions appear in whatever Volley reads.
        paramMap = new HashMap();
    }
    private Map paramMap ;
    public void putValues(String key,String values)
    {
        paramMap.put(key,values);
    }
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // 在这里设置需要post的参数
        return paramMap;
    }
}
