/*
 * Abstract serializable base for record types such as AdBanner; it adds no fields or methods.
 */
package cn.bd.aide.template.abs;

import java.io.Serializable;

public abstract class BaseRecord implements Serializable {
}
