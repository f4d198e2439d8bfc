/*
 * Abstract base that makes its subclasses serializable; it declares no members of its own.
 */
package cn.bd.aide.template.abs;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
}
