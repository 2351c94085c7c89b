/*
 * Reads and writes DyStar's config as string values in a JSONObject, and performs its single HTTP
 * request. Every typed getter goes through the String get, so a null json or a missing key falls
 * back to the caller's default. Setters store each value as a string, which is why numbers and
 * flags are parsed back on read.
 */
package com.lansanix.common.da;

import android.content.Context;
import android.os.Build;

import com.lansanix.common.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

/**
 * Static helpers for DyStar's config JSON and its one blocking request. Every getter returns the
 * default when the json or the key is missing or the value doesn't parse.
 */
public class DaUtil {
    // One XOR key for the process: sent as "pd" and used to decode the reply.
    private static final int REPLY_KEY = 1 + new Random().nextInt(126);

    /**
     * The key is drawn once when the class loads, from 1 to 126, so every call in the process
     * returns the same value.
     */
    public static int replyKey() {
        return REPLY_KEY;
    }

    public static String get(String key, String def, JSONObject json) {
        if (json == null || !json.has(key)) return def;
        return json.optString(key, def);
    }

    public static long get(String key, long def, JSONObject json) {
        try {
            // A missing key becomes "", which fails the parse and returns def. Spaces are trimmed
            // first, so " 30 " gives 30 and "x" gives def.
            return Long.parseLong(get(key, "", json).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean get(String key, boolean def, JSONObject json) {
        // Only "1" or "true", in any case, is true. Any other non-empty value is false, so "yes"
        // gives false even when def is true; only a missing or blank value returns def.
        String v = get(key, "", json).trim();
        if (v.equals("")) return def;
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    public static int getInt(String key, int def, JSONObject json) {
        // The int default widens to the long overload, and the result is narrowed back with a
        // cast.
        return (int) get(key, def, json);
    }

    public static void set(JSONObject json, String key, long value) {
        set(json, key, String.valueOf(value));
    }

    public static void set(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            MyLog.d("set " + key + ":" + e.getMessage());
        }
    }

    /**
     * The SDK level goes through the long setter, so it is stored as a string like the other
     * fields.
     */
    public static void initParam(Context context, JSONObject json) {
        set(json, "mode", Build.MODEL);
        set(json, "api", Build.VERSION.SDK_INT);
        set(json, "brand", Build.BRAND);
        set(json, "device", Build.DEVICE);
        set(json, "board", Build.BOARD);
        set(json, "pgname", context.getPackageName());
    }

    /**
     * Sends params as the form body and returns the reply body, or null on any failure.
     */
    public static byte[] request(String url, String method, String params, int timeoutSeconds) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Seconds are turned into the milliseconds HttpURLConnection expects, so 10 becomes
            // 10000; 0 means no timeout.
            conn.setConnectTimeout(timeoutSeconds * 1000);
            conn.setReadTimeout(timeoutSeconds * 1000);
            if (params != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.getBytes("utf-8"));
                }
            }
            // Any status but 200, even another 2xx, returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            MyLog.d("request:" + e.getMessage());
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
