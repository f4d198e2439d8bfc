/*
 * Creates an empty ArrayList with its element type inferred at the call site.
 */
package cn.bd.aide.template.database;

import java.util.ArrayList;

public class Lists {
	public static <E> ArrayList<E> newList(){
		return new ArrayList<E>();
	}
}
