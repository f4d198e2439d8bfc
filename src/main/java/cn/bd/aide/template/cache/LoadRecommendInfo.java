/*
 * Parcelable holder for four strings taken from a HomeResponse: a background image, a floating
 * image and its link, and an app download address. fromResponse builds it from a response,
 * RecommendPrefs persists it, and the parcel methods write and read it in a fixed field order.
 */
package cn.bd.aide.template.cache;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadRecommendInfo implements Parcelable {

    private String bgImg;       //背景图
    private String xfImg;       //悬浮框图片
    private String xfUrl;       //悬浮框连接
    private String appDownUrl;  //应用下载地址

    /**
     * Fields are mapped by position, not by name: title becomes bgImg, floatImg becomes xfImg,
     * floatUrl becomes xfUrl and note becomes appDownUrl.
     */
    public static LoadRecommendInfo fromResponse(HomeResponse response) {
        LoadRecommendInfo info = new LoadRecommendInfo();
        info.setBgImg(response.title);
        info.setXfImg(response.floatImg);
        info.setXfUrl(response.floatUrl);
        info.setAppDownUrl(response.note);
        return info;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getXfImg() {
        return xfImg;
    }

    public void setXfImg(String xfImg) {
        this.xfImg = xfImg;
    }

    public String getXfUrl() {
        return xfUrl;
    }

    public void setXfUrl(String xfUrl) {
        this.xfUrl = xfUrl;
    }

    public String getAppDownUrl() {
        return appDownUrl;
    }

    public void setAppDownUrl(String appDownUrl) {
        this.appDownUrl = appDownUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: bgImg, xfImg, xfUrl,
        // appDownUrl. Swapping any two lines would mix up the fields.
        dest.writeString(bgImg);
        dest.writeString(xfImg);
        dest.writeString(xfUrl);
        dest.writeString(appDownUrl);
    }

    public static final Creator<LoadRecommendInfo> CREATOR =
            new Creator<LoadRecommendInfo>() {

                @Override
                public LoadRecommendInfo createFromParcel(Parcel source) {
                    // Reads in the same order writeToParcel wrote; a null string written to the
                    // parcel reads back as null.
                    LoadRecommendInfo info = new LoadRecommendInfo();
                    info.setBgImg(source.readString());
                    info.setXfImg(source.readString());
                    info.setXfUrl(source.readString());
                    info.setAppDownUrl(source.readString());
                    return info;
                }

                @Override
                public LoadRecommendInfo[] newArray(int size) {
                    return new LoadRecommendInfo[size];
                }

            };

    @Override
    public boolean equals(Object o) {
        // Returns true only when all four fields here are non-null and equal to the other
        // object's; a null field on this side makes the result false, even against an identical
        // instance.
        if (o instanceof LoadRecommendInfo) {
            LoadRecommendInfo info = (LoadRecommendInfo) o;
            if (bgImg != null && bgImg.equals(info.bgImg)) {
                if (xfImg != null && xfImg.equals(info.xfImg)) {
                    if (xfUrl != null && xfUrl.equals(info.xfUrl)) {
                        if (appDownUrl != null && appDownUrl.equals(info.appDownUrl)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
