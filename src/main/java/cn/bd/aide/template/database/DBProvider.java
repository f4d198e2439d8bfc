/*
 * Concrete subclass; all provider behavior comes unchanged from ADBProvider.
 */
package cn.bd.aide.template.database;

public class DBProvider extends ADBProvider {   
	
}
