/*
 * Builds and fills one content list row. createView inflates the layout and keeps the title, image
 * strip and video tag in fields, initView hides the tag and clears the click handler, and bindView
 * fills the row from a ContentItem. The other two methods use those fields, so createView must run
 * first on the same holder.
 */
package cn.bd.aide.template.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.abs.ViewFactory;
import cn.bd.aide.template.content2.ContentItem;
import cn.bd.aide.template.view.ThreeImagesView;

public class ContentItemHolder implements ViewFactory<ContentItem> {
    private TextView title;
    private ThreeImagesView images;
    private View videoTag;

    @Override
    public View createView(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.adapter_content_list_item_layout, null);
        title = (TextView) view.findViewById(R.id.title);
        images = (ThreeImagesView) view.findViewById(R.id.images);
        videoTag = view.findViewById(R.id.video_tag);
        return view;
    }

    @Override
    public void initView(Context context, View view) {
        videoTag.setVisibility(View.GONE);
        view.setOnClickListener(null);
    }

    @Override
    public void bindView(Context context, ContentItem item, View view) {
        title.setText(item.title);
        images.setImages(item.cover, 2.0f, 2.0f, 3.0f);
        // Only contentType "2" shows the video tag, and every other value hides it.
        videoTag.setVisibility(item.contentType.equals("2") ? View.VISIBLE : View.GONE);
        // Each bind attaches a new listener holding this item, so a reused row opens the item it
        // currently shows.
        view.setOnClickListener(new VideoClickListener(context, item));
    }
}
