/*
 * Stores and reads the four LoadRecommendInfo strings in a private SharedPreferences file, one key
 * per field.
 */
package cn.bd.aide.template.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class RecommendPrefs {

    public static LoadRecommendInfo loadInfo(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences("loadrecommend_pref", Context.MODE_PRIVATE);
        // Keys that were never written fall back to the empty-string default rather than null.
        LoadRecommendInfo info = new LoadRecommendInfo();
        info.setBgImg(preferences.getString("recommend_bgimg", ""));
        info.setXfImg(preferences.getString("recommend_xfimg", ""));
        info.setXfUrl(preferences.getString("recommend_xfurl", ""));
        info.setAppDownUrl(preferences.getString("recommend_appdownurl", ""));
        return info;
    }

    public static void saveInfo(Context context, LoadRecommendInfo info) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("loadrecommend_pref", Context.MODE_PRIVATE).edit();
        // Key names must match those read in loadInfo; putString with a null value removes the
        // key.
        editor.putString("recommend_bgimg", info.getBgImg());
        editor.putString("recommend_xfimg", info.getXfImg());
        editor.putString("recommend_xfurl", info.getXfUrl());
        editor.putString("recommend_appdownurl", info.getAppDownUrl());
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }
}
