/*
 * Holds static configuration: a constant activity class, plus helpers that build request URLs by
 * appending a path to fixed HTTP base addresses. The private constructor blocks instances.
 */
package com.lansanix.squaredance;

import com.lansanix.squaredance.ui.MainActivity;

/**
 * 配置
 */
public class MData {

    private MData() {
    }

    public static final Class MY_SPLASH_NEXT_ACTIVITY = MainActivity.class;
    public static final String BASE_HOST = "http://api.example:8888/gcw/";
    public static final String getListApi(){
        return BASE_HOST + "getList";
    }

    public static String getApiUrl(String local) {
        return "http://api.example:8888/adinit/" + local;
    }
}
