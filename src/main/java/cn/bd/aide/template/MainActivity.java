/*
 * Main screen with three tabs, each a fragment chosen by a view mode in ContentConfig and shown in
 * a ViewPager driven by a RadioGroup. Each tab fragment gets a Bundle with its tab_index, plus a
 * category id and name when its mode is ContentList. The radio listener moves the pager and the
 * page listener checks the matching radio button, so either control keeps the other in step.
 * onCreate starts the push agent, marks the app as in the foreground for AdSplashActivity and
 * builds the views; onDestroy clears the flag.
 */
package cn.bd.aide.template;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.ToastUtils;
import cn.bd.aide.template.abs.AbsFragmentActivity;
import cn.bd.aide.template.abs.TabPagerAdapter;
import cn.bd.aide.template.ui.ContentListFragment;
import cn.bd.aide.template.ui.ListFragment;
import cn.bd.aide.template.ui.TabFragment;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbsFragmentActivity {
    private PushAgent pushAgent;
    RadioGroup tabGroup;
    ViewPager viewPager;
    private RadioButton tab1Button, tab2Button, tab3Button;
    private long lastBackTime = 0;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private TabPagerAdapter pagerAdapter;
    int currentTab = 0;

    /**
     * Maps a view mode to a new fragment; frag stays null if the mode matches none of the three
     * cases.
     */
    private Fragment createFragment(ViewMode viewMode) {
        Fragment frag = null;
        switch (viewMode) {
            case List: {
                frag = new ListFragment();
            }
            break;
            case Tab: {
                frag = new TabFragment();
            }
            break;
            case ContentList: {
                frag = new ContentListFragment();
            }
            break;
        }

        return frag;
    }

    /**
     * Push start-up errors are printed and swallowed, so the screen still opens.
     */
    private void initPush() {
        try {
            pushAgent = PushAgent.getInstance(MainActivity.this);
            pushAgent.onAppStart();
            pushAgent.enable();
            // UmengPushIntentService is registered as the class that receives push intents.
            pushAgent.setPushIntentServiceClass(UmengPushIntentService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once cleared, AdSplashActivity calls launchNext(null) before opening queued pages.
        AppContext.setForeground(false);
    }

    private void initViews() {
        setContentView(R.layout.activity_main_layout);

        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        tabGroup = (RadioGroup) findViewById(R.id.toolbar_rgp);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to a page index from 0 to 2. An unknown id leaves currentTab
                // unchanged and re-selects that page.
                switch (checkedId) {
                    case R.id.toolbar_1:
                        currentTab = 0;
                        break;
                    case R.id.toolbar_2:
                        currentTab = 1;
                        break;
                    case R.id.toolbar_3:
                        currentTab = 2;
                        break;
                }
                viewPager.setCurrentItem(currentTab);
            }
        });
        tab1Button = (RadioButton) findViewById(R.id.toolbar_1);
        tab1Button.setText(ContentConfig.firstTabName);
        tab2Button = (RadioButton) findViewById(R.id.toolbar_2);
        tab2Button.setText(ContentConfig.secondTabName);
        tab3Button = (RadioButton) findViewById(R.id.toolbar_3);
        tab3Button.setText(ContentConfig.thirdTabName);

        // Arguments are handed to the adapter by page position rather than set on the fragments
        // here.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Fragment fragment = createFragment(ContentConfig.listMode);
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", 0);
        if (ContentConfig.listMode == ViewMode.ContentList) {
            // In ContentList mode, trainingItems must hold at least one item, since get(0) is
            // read. That item's relType becomes category_id and its id becomes category_name.
            bundle.putInt("category_id", ContentConfig.trainingItems.get(0).relType);
            bundle.putString("category_name", ContentConfig.trainingItems.get(0).id);
        }
        pagerAdapter.putArguments(0, bundle);
        fragments.add(fragment);

        // The second and third tabs repeat the same steps, with tabMode and newsItems, then
        // contentMode and albumItems.
        fragment = createFragment(ContentConfig.tabMode);
        bundle = new Bundle();
        bundle.putInt("tab_index", 1);
        if (ContentConfig.tabMode == ViewMode.ContentList) {
            bundle.putInt("category_id", ContentConfig.newsItems.get(0).relType);
            bundle.putString("category_name", ContentConfig.newsItems.get(0).id);
        }
        pagerAdapter.putArguments(1, bundle);
        fragments.add(fragment);

        fragment = createFragment(ContentConfig.contentMode);
        bundle = new Bundle();
        bundle.putInt("tab_index", 2);
        if (ContentConfig.contentMode == ViewMode.ContentList) {
            bundle.putInt("category_id", ContentConfig.albumItems.get(0).relType);
            bundle.putString("category_name", ContentConfig.albumItems.get(0).id);
        }
        pagerAdapter.putArguments(2, bundle);
        fragments.add(fragment);

        // The list holds the fragments in page order 0, 1, 2, matching the tab_index values passed
        // above.
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A position outside 0 to 2 leaves the radio group unchanged.
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.toolbar_1);
                        break;
                    case 1:
                        tabGroup.check(R.id.toolbar_2);
                        break;
                    case 2:
                        tabGroup.check(R.id.toolbar_3);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Checks the first button, which through the checked-change listener sets currentTab to 0
        // and shows the first page.
        tabGroup.check(R.id.toolbar_1);
    }

    @Override
    public void onBackPressed() {
        // A first back press only shows a toast and records the time; a second press within 2000
        // ms finishes the activity. For example, presses at 0 ms and 1500 ms exit, while presses
        // at 0 ms and 2500 ms only toast twice.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            ToastUtils.show(this, R.string.press_back_again_for_exit);
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initPush();
        // Set before super.onCreate, so the flag is already true while the screen is being built.
        AppContext.setForeground(true);
        super.onCreate(savedInstanceState);
        initViews();
    }
}
