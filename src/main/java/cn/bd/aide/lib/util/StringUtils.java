/*
 * String helpers plus a keyed reversible cipher built on them. encrypt hashes the key with md5 and
 * derives a per-call RC4 key from a random four-character prefix. It then XORs a checksum-prefixed
 * GBK payload with the RC4 keystream and Base64-encodes it through Base64Util. substring's
 * negative-argument rules, md5's lowercase hex and randomString all feed crypt, so changing any of
 * them changes the ciphertext.
 */
package cn.bd.aide.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * URL-encodes a parameter value as UTF-8; null gives "".
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * 取
	 * @param b	byte
	 * @return	无符号byte
	 */
	public static int toUnsignedByte(byte b) {
		// Maps a signed byte to 0..255: -1 gives 255, and 127 stays 127.
		return (b + 256) % 256;
	}
	
	
	public static String randomString(int length) {
		String result = "";
		char[] arrays = new char[] { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
				'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u',
				'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9' };
		int len = arrays.length;
		// Each character comes from these 35 through SecureRandom; nextInt(len) already lies in
		// 0..len-1.
		Random random = new SecureRandom();
		for (int i = 0; i < length; i++) {
			char c = arrays[Math.abs(random.nextInt(len))];
			result += c;
		}
		return result;
	}
	
	
	public static String md5(String string) {
		StringBuffer buf = new StringBuffer();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			byte[] b = digest.digest(string.getBytes());
			for (int offset = 0; offset < b.length; offset++) {
				int i = b[offset];
				int c = i & 0xFF;
				String str = Integer.toHexString(c);
				// Pads single hex digits (0x0a gives "0a"), so the result is 32 lowercase
				// characters, or "" if MD5 is unavailable.
				if (str.length() == 1) {
					str = "0" + str;
				}
				buf.append(str);
			}
		} catch (NoSuchAlgorithmException e) {
		}

		return buf.toString();
	}

	
	/**
	 * Passing the full length as len keeps everything from start, because substring clips it.
	 */
	public static String substringFrom(String string, int start) {
		return StringUtils.substring(string, start, string.length());
	}
	
	/**
	 * len is a count, not an end index. A negative len takes that many characters before start:
	 * ("abcdef", 4, -2) gives "cd". A negative start shortens a forward len: ("abcdef", -1, 3)
	 * gives "ab". Overlong lengths are clipped: ("abcdef", 2, 10) gives "cdef".
	 */
	public static String substring(String string, int start, int len) {

		String result = "";
		int offset = 0;
		int length = 0;

		if (start >= 0) {
			if (len < 0) {
				length = -1 * len;
				if ((start - length) >= 0) {
					offset = start - length;
				} else {
					offset = 0;
					length = start;
				}
			} else {
				offset = start;
				length = len;
			}
			if (offset > string.length()) {
				return result;
			}

		} else {
			if (len < 0) {
				return result;
			} else if ((len + start) <= 0) {
				return result;
			} else {
				offset = 0;
				length = start + len;
			}
		}

		if ((string.length() - offset) < length) {
			length = string.length() - offset;
		}

		result = string.substring(offset, offset + length);

		return result;
	}
	
	/**
	 * 加密字符串
	 * @param source 字符串
	 * @param key 密钥
	 */
	public static String encrypt(String source, String key) {
		return crypt(source, key, CryptMode.Encode, 0);
	}
	
	
	/**
	 * 加密,解密
	 * @param source 字符串
	 * @param key 密钥
	 * @param expiry 未使用
	 */
	private static String crypt(String source, String key, CryptMode cryptMode, int expiry) {
		String result = "";
		if (source == null || key == null) {
			return result;
		}

		try {
			String uckey;
			String ukey;
			String cryptKey;
			String randomKey;

			// The key becomes 32 hex digits; its first half yields uckey, which keys RC4, and its
			// second half yields ukey, which salts the checksum.
			key = StringUtils.md5(key);
			uckey = StringUtils.md5(StringUtils.substring(key, 0, 16));
			ukey = StringUtils.md5(StringUtils.substring(key, 16, 16));

			// Encoding draws a fresh prefix and decoding reads it from the front of source;
			// cryptKey is uckey plus md5(uckey + prefix), 64 hex characters.
			randomKey = cryptMode == CryptMode.Decode ? StringUtils.substring(source, 0, 4) : StringUtils.randomString(4);
			cryptKey =  uckey + StringUtils.md5(uckey + randomKey);
			
			if (cryptMode == CryptMode.Decode) {
				// Decoding strips the prefix and undoes Base64 and RC4. It accepts the text only
				// if characters 10 to 25 match the first 16 hex digits of md5(payload + ukey). It
				// retries with one and then two '=' appended, and answers "2" if none matches.
				byte[] base64DecodeStr = Base64Util.decode(StringUtils.substringFrom(source, 4));
				String srcStr = new String(StringUtils.rc4Xor(base64DecodeStr, cryptKey));
				
				if (StringUtils.substring(srcStr, 10, 16).equals(StringUtils.substring(StringUtils.md5(StringUtils.substringFrom(srcStr, 26) + ukey), 0, 16))) {
					result = StringUtils.substringFrom(srcStr, 26);
					return result;
				}
				
				base64DecodeStr = Base64Util.decode(StringUtils.substringFrom(source + "=", 4));
				srcStr = new String(StringUtils.rc4Xor(base64DecodeStr, cryptKey));
				
				if (StringUtils.substring(srcStr, 10, 16).equals(StringUtils.substring(StringUtils.md5(StringUtils.substringFrom(srcStr, 26) + ukey), 0, 16))) {
					result = StringUtils.substringFrom(srcStr, 26);
					return result;
				}
				
				base64DecodeStr = Base64Util.decode(StringUtils.substringFrom(source + "==", 4));
				srcStr = new String(StringUtils.rc4Xor(base64DecodeStr, cryptKey));
				if (StringUtils.substring(srcStr, 10, 16).equals(StringUtils.substring(StringUtils.md5(StringUtils.substringFrom(srcStr, 26) + ukey), 0, 16))) {
					result = StringUtils.substringFrom(srcStr, 26);
					return result;
				}
				result = "2";
				return result;
			} else {
				// The plaintext becomes ten '0' characters, a 16-digit checksum of source + ukey,
				// then source, so the payload starts at index 26; "ab" grows to 28 characters.
				source = "0000000000" + StringUtils.substring(StringUtils.md5(source + ukey), 0, 16) + source;
				byte[] byteSrc = source.getBytes("GBK");
				byte[] byteStr = StringUtils.rc4Xor(byteSrc, cryptKey);

				String base64EncodeStr = Base64Util.encode(byteStr);
				
				// The prefix travels in clear so the receiver can rebuild cryptKey.
				result = randomKey + base64EncodeStr;
				return result;
			}

		} catch (Exception e) {
		}
		

		// Any exception, from a charset or from Base64Util.decode, leaves the empty result.
		return result;

	}
	
	
	/**
	 * RC4 key scheduling: starts from the identity permutation and swaps each slot with one chosen
	 * by the running sum of slot values and key bytes modulo keyLen.
	 */
	private static byte[] createSBox(byte[] passwordHash, int keyLen) {
		byte[] sbox = new byte[keyLen];
		for (int i = 0; i < sbox.length; i++) {
			sbox[i] = (byte) i;
		}

		int j = 0;
		byte temp;
		for (int i = 0; i < keyLen; i++) {
			j = (j + StringUtils.toUnsignedByte(sbox[i]) + passwordHash[i % passwordHash.length]) % keyLen;
			temp = sbox[i];
			sbox[i] = sbox[j];
			sbox[j] = temp;
		}
		return sbox;
	}

	/**
	 * RC4 keystream XORed into a new array; because XOR undoes itself, the same call with the same
	 * key both encrypts and decrypts. A null input or key gives null.
	 */
	private static byte[] rc4Xor(byte[] input, String key) {
		byte[] result = null;

		if (input == null || key == null) {
			return result;
		}
		result = new byte[input.length];
		byte[] sbox = createSBox(key.getBytes(), 256);
		int i = 0;
		int j = 0;
		byte temp;
		byte k;
		for (int n = 0; n < input.length; n++) {
			i = (i + 1) % sbox.length;
			j = (j + StringUtils.toUnsignedByte(sbox[i])) % sbox.length;

			temp = sbox[i];
			sbox[i] = sbox[j];
			sbox[j] = temp;
			// toUnsignedByte keeps the indices in 0..255 although Java bytes are signed.
			k = sbox[(toUnsignedByte(sbox[i]) + toUnsignedByte(sbox[j])) % sbox.length];
			k = (byte) (input[n] ^ k);
			result[n] = k;
		}
		return result;
	}
	
	
	
	
}
