/*
 * Process-wide manager for recommendation data: it requests the index API with a screen density
 * level, persists the result and serves ads from the local database. A successful response is
 * split two ways. The FloatAd list is written to the ad database by a background SaveAdsTask. The
 * four display strings become a LoadRecommendInfo kept in memory and in RecommendPrefs. Banner and
 * floating ad lookups go straight to AdDao.
 */
package cn.bd.aide.template.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.request.AuthRequest;
import cn.bd.aide.lib.request.ResultCallback;
import cn.bd.aide.lib.request.ResultData;
import cn.bd.aide.lib.util.ScreenUtils;
import cn.bd.aide.template.database.AdDao;

public class RecommendManager {
    private LoadRecommendInfo info;

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static RecommendManager instance;

    private RecommendManager(Context context) {
        // Preferences are read once here, using the context of whichever caller creates the
        // instance.
        loadCachedInfo(context);
    }

    public static RecommendManager getInstance(Context context) {
        if (instance == null) {
            // Later calls return this instance and ignore their context argument.
            instance = new RecommendManager(context);
        }
        return instance;
    }

    /**
     * Called from the request callback; the database work goes to a background task, while the
     * preference write runs on the calling thread.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void saveRecommend(final Context context, HomeResponse response) {
        //数据库保存广告
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, AsyncTask runs tasks one at a time by default, so the thread pool
            // executor is chosen to let this task run in parallel; older versions use execute.
            new SaveAdsTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,response);
        }else {
            new SaveAdsTask(this, context).execute(response);
        }
        // Replaces the in-memory info even before the background save finishes.
        info = LoadRecommendInfo.fromResponse(response);
        RecommendPrefs.saveInfo(context, info);
    }

    private void loadCachedInfo(Context context) {
        // Keeps an info that is already loaded, so only the first call reads preferences.
        if (info == null) {
            info = RecommendPrefs.loadInfo(context);
        }
    }

    private int getDensityLevel(Context context) {
        int density = ScreenUtils.getDensityDpi(context);
        int level;
        // Density buckets: up to 160 dpi gives 1, up to 240 gives 2, up to 320 gives 3, and
        // anything higher gives 4. For example, 213 dpi gives 2 and 480 dpi gives 4.
        if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            level = 1;
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            level = 2;
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            level = 3;
        } else {
            level = 4;
        }
        return level;
    }

    public FloatAd queryBannerAd(Context context) {
        // Served from the local ad database that saveRecommend fills, not from the network.
        return AdDao.getInstance().findRandomActive(context);
    }


    public FloatAd queryFloatAd(Context context) {
        return AdDao.getInstance().findRandomActiveFloatAd(context);
    }


    public void requestAd(final Context context) {
        // The density level is sent as the request's type parameter.
        IndexRequest request = IndexRequest.create(context,getDensityLevel(context));
        request.execute(new ResultCallback<HomeResponse>() {

            @Override
            public void onResult(int statCode,
                                 ResultData<HomeResponse> result) {
                String errmsg = AuthRequest.errorMessage(context, statCode, result,
                        R.string.load_failed);
                // Failures are dropped silently, leaving the previously cached info and ads in
                // place.
                if (errmsg == null) {
                    saveRecommend(context, result.body);
                }
            }

        });

    }
}
