/*
 * Pairs a pager page title with the Fragment class instantiated for that page.
 */
package cn.bd.aide.template.abs;

import android.support.v4.app.Fragment;

public class PageInfo {
    public String title;
    public Class<Fragment> fragmentClass;

    public PageInfo(String title, Class fragmentClass) {
        this.title = title;
        this.fragmentClass = fragmentClass;
    }
}
