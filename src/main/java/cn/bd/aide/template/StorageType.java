/*
 * Two storage kinds, preference and file, with no behavior of their own.
 */
package cn.bd.aide.template;

enum StorageType {
    preference,file;
}
