/*
 * Plain data holder for one video. DataHelper fills it from the list reply, Serializable lets it
 * travel in an Intent or Bundle, and LitePalSupport lets LitePal save it as a row.
 */
package com.lansanix.squaredance.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.List;

/**
 * One video: a row of the list API's reply, and, when saved, a liked video.
 */
public class HomeBean extends LitePalSupport implements Serializable {
    private String name;
    private String imgUrl;
    /**
     * The portrait cover; only portrait videos have one.
     */
    private String imgUrl2;
    private String videoUrl;
    /**
     * Kept as the string from the reply, so a numeric count of 12 is stored as "12".
     */
    private String count;
    private String loveCount;
    /**
     * Null when the reply item had no tags array, not an empty list.
     */
    private List<String> tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * DataHelper.isPort treats null or empty here as landscape.
     */
    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(String loveCount) {
        this.loveCount = loveCount;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
