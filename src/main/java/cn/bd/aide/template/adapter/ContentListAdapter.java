/*
 * Pages through the content items of one category. createRequest builds the request for a page
 * number, getItems takes the list out of each ContentListResponse, and isLastPage reports whether
 * that response ended the list. ContentItemHolder draws each item.
 */
package cn.bd.aide.template.adapter;

import android.content.Context;

import cn.bd.aide.lib.request.Requestable;
import cn.bd.aide.template.abs.LoadAdapter;
import cn.bd.aide.template.abs.ViewFactory;
import cn.bd.aide.template.content.ContentListRequest;
import cn.bd.aide.template.content2.ContentItem;
import cn.bd.aide.template.item.ContentItemHolder;
import cn.bd.aide.template.list.ContentListResponse;

import java.util.List;

public class ContentListAdapter extends LoadAdapter<ContentItem, ContentListResponse> {
    private int categoryId;

    public ContentListAdapter(Context context, int categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    @Override
    public Requestable createRequest(int page) {
        // The category id goes in as a string in the fourth argument, and the other optional
        // arguments stay null.
        return ContentListRequest.create(context, page, null, String.valueOf(categoryId), null, null);
    }

    @Override
    public ViewFactory<ContentItem> createViewHolder() {
        return new ContentItemHolder();
    }

    @Override
    public List<ContentItem> getItems(ContentListResponse response) {
        return response.items;
    }

    @Override
    public boolean isLastPage(ContentListResponse response) {
        // A short page marks the end: 19 items is the last page and 20 is not, so a category with
        // exactly 20 items leaves the list open for another page.
        return response.items.size() < 20;
    }
}
