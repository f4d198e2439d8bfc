/*
 * Tells which kind of load an event belongs to: a refresh or a load-more.
 */
package cn.bd.aide.template.abs;

public enum LoadType {
    onRefresh,
    onLoadMore,
}
