/*
 * Receives a set of cancel handles keyed in a SparseArray.
 */
package cn.bd.aide.lib.request;

import android.util.SparseArray;

public interface ResultListener {

  void onComplete(SparseArray<Cancellable> cancellables);

}
