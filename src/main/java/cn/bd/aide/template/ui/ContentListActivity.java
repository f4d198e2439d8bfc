/*
 * Screen that shows one category's content list under a title taken from its start intent. start
 * puts the title and the category id into the intent as text. When the content view is ready, the
 * id becomes fragment arguments, and a ContentListFragment is put into the container.
 */
package cn.bd.aide.template.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.ActivityUtil;
import cn.bd.aide.template.abs.AbsTitleFragmentActivity;

/**
 * Title screen holding the content list of one category.
 */
public class ContentListActivity extends AbsTitleFragmentActivity {

    public static void start(Context context, String title, String categoryId) {
        ActivityUtil.startActivityWithExtras(context, ContentListActivity.class, new Pair<>("title", title), new Pair<>("category_id", categoryId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container_layout;
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void onContentViewCreated(View rootView) {
        String categoryId = getIntent().getStringExtra("category_id");
        Bundle bundle = new Bundle();
        // The id must be decimal text, for example "54" becomes 54. Integer.parseInt throws
        // NumberFormatException on null or on anything that is not a number.
        bundle.putInt("category_id", Integer.parseInt(categoryId));
        // The name argument receives the id text as well, the same pairing TabFragment builds from
        // a CategoryItem.
        bundle.putString("category_name", categoryId);
        ContentListFragment fragment = new ContentListFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
