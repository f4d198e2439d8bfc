/*
 * Anything that can start itself and return its cancel handles keyed in a SparseArray.
 */
package cn.bd.aide.lib.request;

import android.util.SparseArray;

public interface Requestable {

  public SparseArray<Cancellable> execute(ResultCallback callback);

}
