/*
 * Opens ContentH5DetailActivity for the clicked item's webUrl with the flag set to true, using the
 * context and item fixed when bindView attached the listener.
 */
package cn.bd.aide.template.item;

import android.content.Context;
import android.view.View;

import cn.bd.aide.template.common.ContentH5DetailActivity;
import cn.bd.aide.template.content2.ContentItem;

class VideoClickListener implements View.OnClickListener {
    private Context context;
    private ContentItem item;

    public VideoClickListener(Context context, ContentItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ContentH5DetailActivity.start(context, item.webUrl, true);
    }
}
