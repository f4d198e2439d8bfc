package cn.bd.aide.lib.util;

import java.io.IOException;
import java.util.Arrays;

/**
 * Base64 with the standard alphabet and '=' padding.
 */
public class Base64Util {

	private static final byte EQUALS_SIGN = (byte) '=';
	static final byte WHITE_SPACE_ENC = -5;
	private static final byte EQUALS_SIGN_ENC = -1;
	private static final byte INVALID_ENC = -9;

	private static final byte[] ALPHABET = new byte[64];
	/**
	 * For each ASCII code: its 6-bit value in the alphabet, EQUALS_SIGN_ENC for '=',
	 * WHITE_SPACE_ENC for white space and INVALID_ENC for everything else.
	 */
	private static final byte[] DECODABET = new byte[128];

	static {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		// Filled first so that every code not set below stays INVALID_ENC.
		Arrays.fill(DECODABET, INVALID_ENC);
		for (int i = 0; i < chars.length(); i++) {
			ALPHABET[i] = (byte) chars.charAt(i);
			DECODABET[chars.charAt(i)] = (byte) i;
		}
		DECODABET['='] = EQUALS_SIGN_ENC;
		DECODABET[' '] = WHITE_SPACE_ENC;
		DECODABET['\t'] = WHITE_SPACE_ENC;
		DECODABET['\n'] = WHITE_SPACE_ENC;
		DECODABET['\r'] = WHITE_SPACE_ENC;
		DECODABET['\f'] = WHITE_SPACE_ENC;
	}

	/**
	 * The decoding table, indexed by ASCII code; there is one alphabet whatever the options.
	 */
	public static byte[] getDecodabet(int opts) {
		// opts is ignored.
		return DECODABET;
	}

	/**
	 * Encodes the first numSigBytes (1 to 3) of threeBytes into the four characters of b4, padding
	 * with '=', and returns b4.
	 */
	public static byte[] encode3to4(byte[] b4, byte[] threeBytes, int numSigBytes, int opts) {
		// Example: "Man" is 0x4D 0x61 0x6E, which gives bits 0x4D616E. Split into sextets that is
		// 19, 22, 5, 46, which encodes as "TWFu".
		int bits = (threeBytes[0] & 0xff) << 16;
		if (numSigBytes > 1) {
			bits |= (threeBytes[1] & 0xff) << 8;
		}
		if (numSigBytes > 2) {
			bits |= threeBytes[2] & 0xff;
		}
		b4[0] = ALPHABET[(bits >>> 18) & 0x3f];
		b4[1] = ALPHABET[(bits >>> 12) & 0x3f];
		// One significant byte gives two characters and "=="; two bytes give three characters and
		// "=".
		b4[2] = numSigBytes > 1 ? ALPHABET[(bits >>> 6) & 0x3f] : EQUALS_SIGN;
		b4[3] = numSigBytes > 2 ? ALPHABET[bits & 0x3f] : EQUALS_SIGN;
		return b4;
	}

	/**
	 * Decodes the four characters at src[srcOffset] into dest[destOffset] and returns the number
	 * of bytes written (1 to 3). Throws when a character is not in the alphabet or the padding is
	 * misplaced ("A===", "AB=C").
	 */
	public static int decode4to3(byte[] src, int srcOffset, byte[] dest, int destOffset, int opts) throws IOException {
		byte[] decodabet = getDecodabet(opts);
		int c0 = sextet(decodabet, src[srcOffset]);
		int c1 = sextet(decodabet, src[srcOffset + 1]);
		// '=' in the third place must be followed by '=' in the fourth. A '=' in the first two
		// places fails in sextet, because its table value is negative.
		if (src[srcOffset + 2] == EQUALS_SIGN) {
			if (src[srcOffset + 3] != EQUALS_SIGN) {
				throw new IOException("Base64 input not properly padded.");
			}
			dest[destOffset] = (byte) ((c0 << 2) | (c1 >>> 4));
			return 1;
		}
		int c2 = sextet(decodabet, src[srcOffset + 2]);
		if (src[srcOffset + 3] == EQUALS_SIGN) {
			dest[destOffset] = (byte) ((c0 << 2) | (c1 >>> 4));
			dest[destOffset + 1] = (byte) ((c1 << 4) | (c2 >>> 2));
			return 2;
		}
		int c3 = sextet(decodabet, src[srcOffset + 3]);
		dest[destOffset] = (byte) ((c0 << 2) | (c1 >>> 4));
		dest[destOffset + 1] = (byte) ((c1 << 4) | (c2 >>> 2));
		dest[destOffset + 2] = (byte) ((c2 << 6) | c3);
		return 3;
	}

	private static int sextet(byte[] decodabet, byte b) throws IOException {
		// Non-ASCII bytes are negative in Java and must not index the table. '=' and white space
		// are negative in the table, so they are rejected here too.
		if (b < 0 || decodabet[b] < 0) {
			throw new IOException("Invalid Base64 data.");
		}
		return decodabet[b];
	}

	/**
	 * Decodes Base64 text, skipping white space. Throws on other characters outside the alphabet
	 * and on input that does not end on a whole padded block.
	 */
	public static byte[] decode(String s) throws IOException {
		// Upper bound: every 4 characters give at most 3 bytes. White space and padding only lower
		// the count, and copyOf trims the rest.
		byte[] out = new byte[s.length() / 4 * 3];
		byte[] block = new byte[4];
		int blockPos = 0;
		int outPos = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			byte enc = c < 128 ? DECODABET[c] : INVALID_ENC;
			// Values above -5 are alphabet characters (0 to 63) or '=' (-1). -5 is white space and
			// is skipped; -9 is anything else.
			if (enc > WHITE_SPACE_ENC) {
				block[blockPos++] = (byte) c;
				if (blockPos == 4) {
					outPos += decode4to3(block, 0, out, outPos, 0);
					blockPos = 0;
				}
			} else if (enc != WHITE_SPACE_ENC) {
				throw new IOException("Invalid character in Base64 data.");
			}
		}
		// Characters left over after the last full block of four, with white space skipped, are
		// rejected. Empty input gives an empty array.
		if (blockPos > 0) {
			throw new IOException("Base64 input not properly padded.");
		}
		return Arrays.copyOf(out, outPos);
	}

	/**
	 * Encodes on one line, without line breaks.
	 */
	public static String encode(byte[] source) {
		// Exact length: each started group of 3 bytes becomes 4 characters, so 4 bytes give 8.
		// Empty input gives "".
		StringBuilder result = new StringBuilder((source.length + 2) / 3 * 4);
		byte[] three = new byte[3];
		byte[] four = new byte[4];
		for (int i = 0; i < source.length; i += 3) {
			int count = Math.min(3, source.length - i);
			// On a short last group, bytes past count are left over from the previous group, but
			// encode3to4 reads only count of them.
			System.arraycopy(source, i, three, 0, count);
			encode3to4(four, three, count, 0);
			for (int j = 0; j < 4; j++) {
				result.append((char) four[j]);
			}
		}
		return result.toString();
	}
}
