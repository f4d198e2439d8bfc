/*
 * Package-private callback that receives one batch of loaded items as a single list.
 */
package cn.bd.aide.template.abs;

import java.util.List;

interface DataCallback<T> {
    public void onLoaded(List<T> items);
}
