/*
 * Sends a Volley request whose successful result is the raw response body as a byte array, passed
 * unchanged to the listener given at construction. Response headers are copied into the map
 * returned by getHead, and form parameters collected through putValues are returned from getParams
 * when Volley builds the request body.
 */
package com.lansanix.common.get;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类用于获取直接返回byte[]的Http请求
 */
public class ByteStringRequest extends Request<byte[]> {
    private Response.Listener<byte[]> mListener;
    /**
     * Filled only inside parseNetworkResponse, so it stays empty until a response has been parsed;
     * later responses are merged over earlier keys with putAll.
     */
    private Map head=new HashMap();
    public Map getHead()
    {
        return head;
    }
    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        head.putAll(response.headers);
        return Response.success(
                response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }
    public ByteStringRequest(int method, String url, Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        // Created in the constructor so putValues works straight after construction; getParams
        // hands back this same map, so only keys added before Volley reads the parameters are
        // sent.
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

    @Override
    protected void deliverResponse(byte[] datas) {
        mListener.onResponse(datas);
    }

}
