package cn.bd.aide.lib.util;

public class ImageTypes {

	/**
	 * The image format named by the leading bytes: "png", "jpeg", "gif", "bmp" or "webp"; null for
	 * anything else, null or too short data included.
	 */
	public static String detect(byte[] data) {
		// PNG's eight-byte signature must match in full.
		if (startsWith(data, 0, new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' })) {
			return "png";
		}
		if (startsWith(data, 0, new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF })) {
			return "jpeg";
		}
		// Matches both GIF87a and GIF89a.
		if (startsWith(data, 0, new byte[] { 'G', 'I', 'F', '8' })) {
			return "gif";
		}
		if (startsWith(data, 0, new byte[] { 'B', 'M' })) {
			return "bmp";
		}
		// A WebP file is a RIFF container: "RIFF", a four-byte size, then "WEBP" at offset 8, so
		// at least 12 bytes are needed.
		if (startsWith(data, 0, new byte[] { 'R', 'I', 'F', 'F' })
				&& startsWith(data, 8, new byte[] { 'W', 'E', 'B', 'P' })) {
			return "webp";
		}
		return null;
	}

	private static boolean startsWith(byte[] data, int offset, byte[] magic) {
		// Null or too-short data counts as no match instead of throwing.
		if (data == null || data.length < offset + magic.length) {
			return false;
		}
		for (int i = 0; i < magic.length; i++) {
			if (data[offset + i] != magic[i]) {
				return false;
			}
		}
		return true;
	}
}
