/*
 * Single callback interface run when some work has finished.
 */
package cn.bd.aide.template.download;

public interface Callback {
    public void onComplete();
}
