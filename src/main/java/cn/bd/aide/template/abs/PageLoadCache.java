/*
 * LRU cache from Integer keys to values, capped at ten entries, that forwards every removal to an
 * overridable hook.
 */
package cn.bd.aide.template.abs;

import android.support.v4.util.LruCache;

class PageLoadCache extends LruCache<Integer, Object> {
    final AbsPageLoadAdapter adapter;

    public PageLoadCache(AbsPageLoadAdapter adapter) {
        // With the default sizeOf each entry counts as one, so adding an eleventh entry evicts the
        // least recently used one.
        super(10);
        this.adapter = adapter;
    }

    @Override
    protected void entryRemoved(boolean evicted, Integer key, Object oldValue,
                                Object newValue) {
        // LruCache calls this on eviction and also on removal or replacement; the evicted flag
        // tells these cases apart.
        onEntryEvicted(evicted, key, oldValue, newValue);
    }

    protected void onEntryEvicted(boolean evicted, Integer key, Object oldValue,
                                  Object newValue) {

    }
}
