/*
 * A Volley request that builds a multipart/form-data body by hand. getBody writes one text part
 * per params entry, then the FileEntity part if there is one, then the closing boundary, all split
 * by the BOUNDARY that getBodyContentType announces. The reply bytes are decoded as UTF-8 and
 * handed to the listener.
 */
package com.lansanix.common.get;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs the fields and one FileEntity part as multipart/form-data and delivers the reply as a
 * UTF-8 String.
 */
public class MultipartRequest extends Request<String> {
    /**
     * Fixed when the class loads, so every request in the process shares it; the header and the
     * body must use the same value.
     */
    private static final String BOUNDARY = "----MultipartRequest" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;
    private final Map<String, Object> mParams;
    private final FileEntity mEntity;

    public MultipartRequest(String url, Map<String, Object> params, FileEntity entity,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mParams = params;
        mEntity = entity;
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, Object> e : mParams.entrySet()) {
                // Values go through string concatenation, so {"content": 5} gives the part body
                // "5" and a null value gives "null".
                write(bos, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n");
            }
            if (mEntity != null) {
                write(bos, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mEntity.mName
                        + "\"; filename=\"" + mEntity.mFileName + "\"\r\nContent-Type: " + mEntity.mMime + "\r\n\r\n");
                byte[] bytes = mEntity.getFileBytes();
                // With null bytes the file part is still sent, with an empty body.
                if (bytes != null) bos.write(bytes);
                write(bos, "\r\n");
            }
            // The final boundary ends in "--", so the server knows no more parts follow.
            write(bos, "--" + BOUNDARY + "--\r\n");
        } catch (IOException ignored) {
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) throws IOException {
        bos.write(s.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
