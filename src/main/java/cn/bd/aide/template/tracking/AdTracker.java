/*
 * Sends ad impression and click tracking hits. Each method fills placeholders in the given URL
 * template, logs the result and sends an HTTP GET on a new background thread. The response is
 * ignored, and any failure is only printed.
 */
package cn.bd.aide.template.tracking;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import cn.bd.aide.lib.util.AppUtils;
import cn.bd.aide.lib.util.DeviceUtils;
import cn.bd.aide.lib.util.LogUtils;
import cn.bd.aide.lib.util.ScreenUtils;
import cn.bd.aide.lib.util.StringUtils;
import cn.bd.aide.template.AppContext;

public class AdTracker {
    /**
     * 展示上报
     */
    public static void reportPin(final String url) {
        // A template that StringUtils.isEmpty reports as empty sends nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        String currentTime = System.currentTimeMillis() + "";

        // {time} becomes epoch seconds, made by cutting the last three digits off the millisecond
        // string, so "1234567890123" becomes "1234567890". {codeid} joins the two DeviceUtils
        // parts, {resolution} is width x height, and {uid} is cleared.
        final String finalUrl = url.replaceAll("\\{time\\}", currentTime.substring(0, currentTime.length() - 3))
                .replaceAll("\\{codeid\\}", DeviceUtils.getCodeIdPrefix(AppContext.getInstance()) + "" + DeviceUtils.getCodeIdSuffix(AppContext.getInstance()))
                .replaceAll("\\{appid\\}", AppUtils.getAppId())
                .replaceAll("\\{resolution\\}", ScreenUtils.getScreenWidth(AppContext.getInstance()) + "x" + ScreenUtils.getScreenHeight(AppContext.getInstance()))
                .replaceAll("\\{uid\\}", "");
        LogUtils.debug(AdTracker.class.getSimpleName(), "AD-PIN:" + finalUrl);
        // The request runs on its own thread so that network I/O never blocks the caller, which
        // may be the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpGet get = new HttpGet(finalUrl);
                    new DefaultHttpClient().execute(get);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 点击上报
     */
    public static void reportClick(final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        String currentTime = System.currentTimeMillis() + "";
        // Same substitution as reportPin; only the log tag differs.
        final String finalUrl = url.replaceAll("\\{time\\}", currentTime.substring(0, currentTime.length() - 3))
                .replaceAll("\\{codeid\\}", DeviceUtils.getCodeIdPrefix(AppContext.getInstance()) + "" + DeviceUtils.getCodeIdSuffix(AppContext.getInstance()))
                .replaceAll("\\{appid\\}", AppUtils.getAppId())
                .replaceAll("\\{resolution\\}", ScreenUtils.getScreenWidth(AppContext.getInstance()) + "x" + ScreenUtils.getScreenHeight(AppContext.getInstance()))
                .replaceAll("\\{uid\\}", "");
        LogUtils.debug(AdTracker.class.getSimpleName(), "AD-CLICK:" + finalUrl);
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpGet get = new HttpGet(finalUrl);
                    new DefaultHttpClient().execute(get);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
