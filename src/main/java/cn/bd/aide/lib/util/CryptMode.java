/*
 * Two values naming which direction an operation runs: encode or decode.
 */
package cn.bd.aide.lib.util;

public enum CryptMode {
	Encode,
	Decode
}
