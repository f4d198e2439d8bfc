/*
 * Shows a cached banner ad image for a set number of seconds, then opens the pages queued by the
 * launcher and closes itself. initViews gathers the start bundles and loads the ad. If there is no
 * ad or no cached image, it moves on at once; otherwise it schedules skipRunnable. The skip timer
 * is cancelled in onPause and posted again in onResume, so time spent in the background does not
 * end the ad. The skip button, the enter button and the timer all end in openNextPages, which
 * finishes the activity.
 */
package cn.bd.aide.template;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.StringUtils;
import cn.bd.aide.template.abs.AbsActivity;
import cn.bd.aide.template.cache.FloatAd;
import cn.bd.aide.template.cache.ImageCache;
import cn.bd.aide.template.cache.RecommendManager;
import cn.bd.aide.template.common.WebViewActivity;
import cn.bd.aide.template.tracking.AdTracker;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdSplashActivity extends AbsActivity {

    private ImageView adImageView;
    private FloatAd adInfo;

    /**
     * Fired when the ad's display time runs out. It is removed on pause and on skip so it does not
     * open the pages a second time.
     */
    private Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            openNextPages();
        }
    };

    private List<Bundle> startInfos = new ArrayList<>();

    public void addStartInfo(Bundle bundle) {
        if (bundle != null) {
            startInfos.add(bundle);
        }
    }

    /**
     * Reads the "start_info" extra, which LoadingActivity puts as a serializable ArrayList of
     * Bundles; addStartInfo drops null entries.
     */
    private void collectStartInfos() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Serializable serializable = getIntent().getExtras().getSerializable("start_info");
            if (serializable != null && serializable instanceof ArrayList) {
                ArrayList<Bundle> bundleList = (ArrayList<Bundle>) serializable;
                if (bundleList != null) {
                    for (Bundle bundle : bundleList) {
                        addStartInfo(bundle);
                    }
                }
            }
        }
    }

    private void launchNext(Bundle info) {
        PageNavigator.openPage(this, info);
    }

    /**
     * With no bundles, launchNext(null) is called once. With bundles, launchNext(null) comes first
     * only when MainActivity has not marked the app as in the foreground; then each bundle is
     * opened in list order. For example, two bundles while not in the foreground give three
     * openPage calls. Both branches finish the activity.
     */
    final void openNextPages() {
        if (startInfos.size() <= 0) {
            launchNext(null);
            finish();
        } else {
            if (!AppContext.isForeground()) {
                launchNext(null);
            }
            for (int i = 0; i < startInfos.size(); i++) {
                launchNext(startInfos.get(i));
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeCallbacks(skipRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the ad starts its timed skip again.
        if (adInfo != null && !isFinishing()) {
            removeCallbacks(skipRunnable);
            // adStatic is in seconds, so a value of 3 posts the skip after 3000 ms.
            postDelayed(skipRunnable, adInfo.adStatic * 1000);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_ad_splash_layout);
        adImageView = (ImageView) findViewById(R.id.ad_splash);
        setClickListeners(this, R.id.enter, R.id.skip);
        // Bundles must be collected before any path below can call openNextPages, or they
        // would be dropped.
        collectStartInfos();

        adInfo = RecommendManager.getInstance(this).queryBannerAd(this);
        if (adInfo != null) {
            // The ad is only shown when its image is already in the cache; nothing is downloaded
            // here, and a missing file skips straight to the next pages.
            File file = ImageCache.cacheFile(this, adInfo);
            if (file != null && file.exists()) {
                adImageView.setImageURI(Uri.fromFile(file));
                if (!StringUtils.isEmpty(adInfo.pinUrl)) {
                    // The pin is reported only when an image was actually shown.
                    AdTracker.reportPin(adInfo.pinUrl);
                }
                postDelayed(skipRunnable, adInfo.adStatic * 1000);
            } else {
                openNextPages();
            }
        } else {
            openNextPages();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.skip: {
                removeCallbacks(skipRunnable);
                openNextPages();
            }
            break;
            case R.id.enter: {
                // With no ad loaded, the enter button does nothing. Otherwise the click is
                // reported and the next pages are opened before the web view for the ad's url, so
                // the web page is started last.
                if (adInfo != null) {
                    AdTracker.reportClick(adInfo.clickPingUrl);
                    openNextPages();
                    WebViewActivity.start(this, adInfo.subject, adInfo.url);
                }
            }
            break;
        }
    }
}
