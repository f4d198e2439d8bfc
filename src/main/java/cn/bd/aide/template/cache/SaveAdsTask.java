/*
 * Background task that merges a response's ads into the ad database, purges expired rows and
 * preloads any ad image not yet cached. All the work happens in doInBackground, and the task
 * returns null with no result handler.
 */
package cn.bd.aide.template.cache;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import cn.bd.aide.template.database.AdDao;

class SaveAdsTask extends AsyncTask<HomeResponse, Void, Void> {
    private Context context;
    final RecommendManager owner;

    public SaveAdsTask(RecommendManager recommendManager, Context context) {
        this.owner = recommendManager;
        this.context = context;
    }

    @Override
    protected Void doInBackground(HomeResponse... params) {
        return save(params);
    }

    protected Void save(HomeResponse... params) {
        try {
            // Only the first response passed to execute is used.
            HomeResponse response = params[0];
            List<FloatAd> ads = response.ads;
            for (int i = 0; i < ads.size(); i++) {
                FloatAd ad = ads.get(i);
                //保存广告到数据库
                if (!AdDao.getInstance().exists(context, ad.ggId)) {
                    // Upsert keyed by ggId: an existing row is updated, and a new id is inserted.
                    AdDao.getInstance().insert(context, ad);
                } else {
                    AdDao.getInstance().update(context, ad);
                }
            }
            // Runs after the merge, so ads from this response are also subject to expiry.
            AdDao.getInstance().clearExpired(context);
            //预加载尚未缓存的广告图片
            List<FloatAd> list = AdDao.getInstance().queryAll(context);
            for (FloatAd floatAd : list) {
                if (!ImageCache.cacheFile(context, floatAd).exists()) {
                    ImageCache.preload(context, floatAd);
                }
            }

        } catch (Exception e) {
            // Any failure stops the rest of the pass and is only printed; the task still returns
            // normally.
            e.printStackTrace();
        }
        return null;
    }
}
