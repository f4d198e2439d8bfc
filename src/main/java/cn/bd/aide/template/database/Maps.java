/*
 * Creates an empty HashMap with its key and value types inferred at the call site.
 */
package cn.bd.aide.template.database;

import java.util.HashMap;

public class Maps {
	public static <K,V> HashMap<K, V> newMap(){
		return new HashMap<K, V>();
	}
}
