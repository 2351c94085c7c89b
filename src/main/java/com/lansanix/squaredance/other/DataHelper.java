/*
 * Static parsing of the list API's JSON into HomeBean rows and the total count, plus the portrait
 * test. Each parse builds a new JSONObject from the raw string.
 */
package com.lansanix.squaredance.other;

import com.lansanix.squaredance.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the list API's reply: {"total": n, "list": [{name, imgUrl, imgUrl2, videoUrl, count,
 * loveCount, tags: [..]}, ..]}. Bad JSON throws.
 */
public class DataHelper {

    private DataHelper() {
    }

    public static int jsonGetTotalCount(String json) throws JSONException {
        // {"total": 2} returns 2; a missing "total" throws JSONException.
        return new JSONObject(json).getInt("total");
    }

    /**
     * Each item gets null for any missing string key. optString turns a number such as "count": 12
     * into "12".
     */
    public static List<HomeBean> json2BeanList(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("list");
        List<HomeBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            HomeBean bean = new HomeBean();
            bean.setName(item.optString("name", null));
            bean.setImgUrl(item.optString("imgUrl", null));
            bean.setImgUrl2(item.optString("imgUrl2", null));
            bean.setVideoUrl(item.optString("videoUrl", null));
            bean.setCount(item.optString("count", null));
            bean.setLoveCount(item.optString("loveCount", null));
            JSONArray tags = item.optJSONArray("tags");
            if (tags != null) {
                List<String> tagList = new ArrayList<>();
                for (int j = 0; j < tags.length(); j++) tagList.add(tags.getString(j));
                bean.setTags(tagList);
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * Portrait when it has a portrait cover.
     */
    public static boolean isPort(HomeBean bean) {
        // An empty string counts as null, so "imgUrl2": "" is landscape.
        return bean.getImgUrl2() != null && !bean.getImgUrl2().isEmpty();
    }
}
