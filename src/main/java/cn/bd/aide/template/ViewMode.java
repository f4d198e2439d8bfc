/*
 * Three display modes, List, Tab and ContentList, which ContentConfig uses for its screen
 * settings.
 */
package cn.bd.aide.template;

public enum ViewMode {
	List, Tab, ContentList;
}
