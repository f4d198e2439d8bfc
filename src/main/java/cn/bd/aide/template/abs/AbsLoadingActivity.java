/*
 * Empty subclass of AbsActivity that leaves initViews abstract.
 */
package cn.bd.aide.template.abs;

public abstract class AbsLoadingActivity extends AbsActivity {
}
