/*
 * Start screen that waits for background loading and an update check, stays up for at least two
 * seconds, then opens either the ad splash or MainActivity. initViews records the start time,
 * creates the latch and asks for ads. onResume calls startLoading, which runs LoadingWaitTask and
 * the update check only once. When loading ends, onLoadingFinished leads to loadAd and handleAd,
 * which pass any queued start bundles to the next screen as the "start_info" extra.
 */
package cn.bd.aide.template;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.abs.AbsActivity;
import cn.bd.aide.template.cache.FloatAd;
import cn.bd.aide.template.cache.ImageCache;
import cn.bd.aide.template.cache.RecommendManager;
import cn.bd.aide.template.download.Callback;
import cn.bd.aide.template.download.UpdateChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class LoadingActivity extends AbsActivity {
    private FloatAd adInfo;
    /**
     * Bundles from the launching intent and any later ones, passed on to whichever screen comes
     * next.
     */
    private ArrayList<Bundle> startInfos = new ArrayList<>(2);
    private boolean loadStarted = false;
    private long startTime = 0;
    private int retryCount = 0;
    /**
     * Created with a count of one in initViews; the update check's completion counts it down.
     */
    CountDownLatch splashLatch;
    /**
     * When set, an available ad image is treated like a missing one, so handleAd retries and then
     * goes to MainActivity.
     */
    public static boolean skipAd = false;

    public void addStartInfo(Bundle bundle) {
        if (bundle != null) {
            startInfos.add(bundle);
        }
    }

    /**
     * A null cache file goes straight to MainActivity. An existing file opens AdSplashActivity
     * unless skipAd is set. Otherwise the check repeats every 2000 ms up to three times, so at
     * most about six more seconds pass before MainActivity opens. retryCount is never reset, so
     * all calls share the three retries.
     */
    private void handleAd(final FloatAd ad) {
        File file = ImageCache.cacheFile(this, ad);
        if (file != null) {
            if (file.exists() && !skipAd) {
                Intent intent = new Intent(LoadingActivity.this, AdSplashActivity.class);
                if (startInfos.size() > 0) {
                    intent.putExtra("start_info", startInfos);
                }
                startActivity(intent);
                finish();
            } else {
                if (retryCount < 3) {
                    retryCount++;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleAd(ad);
                        }
                    }, 2000);
                } else {
                    gotoMain();
                    finish();
                }
            }
        } else {
            gotoMain();
            finish();
        }
    }

    final void onLoadingFinished() {
        PageNavigator.setLoaded(this, true);
        long curTime = System.currentTimeMillis();
        // Keeps the loading screen up at least 2000 ms from initViews. If loading ends 1200 ms
        // after the start, diff is 800 and loadAd runs 800 ms later; after 2500 ms, diff is -500
        // and it runs at once.
        long diff = 2000 - (curTime - startTime);
        if (diff <= 0) {
            loadAd();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, diff);
        }
    }

    /**
     * The banner ad read in initViews is preferred; the float ad is only queried when there was
     * none.
     */
    final void loadAd() {
        if (adInfo != null) {
            handleAd(adInfo);
        } else {
            FloatAd localAdInfo = RecommendManager.getInstance(LoadingActivity.this).queryFloatAd(LoadingActivity.this);
            if (localAdInfo != null) {
                handleAd(localAdInfo);
            } else {
                gotoMain();
                finish();
            }
        }
    }

    private void gotoMain() {
        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
        if (startInfos.size() > 0) {
            intent.putExtra("start_info", startInfos);
        }
        startActivity(intent);
        // MainActivity does not read the bundles, so their pages are opened over it here.
        for (Bundle bundle : startInfos) {
            PageNavigator.openPage(this, bundle);
        }
    }

    private void waitForInit() {
        UpdateChecker.newInstance(this, false).checkUpdate(new Callback() {
            @Override
            public void onComplete() {
                // LoadingWaitTask waits on this latch; counting it down lets the start move on to the
                // next screen.
                splashLatch.countDown();
            }
        });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_loading_layout);
        addStartInfo(getIntent().getBundleExtra("bundle"));
        startTime = System.currentTimeMillis();
        splashLatch = new CountDownLatch(1);

        adInfo = RecommendManager.getInstance(this).queryBannerAd(this);
        RecommendManager.getInstance(this).requestAd(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startLoading() {
        // onResume runs every time the activity returns, so this flag keeps the task and the
        // update check from starting twice.
        if (!loadStarted) {
            loadStarted = true;
            LoadingWaitTask task = new LoadingWaitTask(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
            waitForInit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the loading screen cannot be left before it hands over.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Bundles that arrive while loading are queued; the new intent itself is not stored.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            addStartInfo(bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLoading();
    }
}
