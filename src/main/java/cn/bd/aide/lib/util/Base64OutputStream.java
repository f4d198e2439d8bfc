package cn.bd.aide.lib.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link Base64OutputStream} will write data to another
 * <tt>OutputStream</tt>, given in the constructor, and
 * encode/decode to/from Base64 notation on the fly.
 */
public class Base64OutputStream extends FilterOutputStream {

	/**
	 * Holds up to 3 raw bytes when encoding, or 4 Base64 characters when decoding.
	 */
	private byte[] buffer;      // Buffer for holding bytes of input
	private int bufferSize;     // No. bytes that go in the buffer
	private int bufferPos;      // Current position of bytes in buffer
	private int lineLength;
	/**
	 * When set, bytes pass straight through to the wrapped stream without conversion.
	 */
	private boolean suspended;
	private byte[] outputBuffer; // Output buffer
	private boolean encode;
	private int options;         // Record options - used when flushing
	private boolean wrapLines;
	private byte[] decodabet;  // Local decodabet for whether or not to encode


	/**
	 * Constructs a {@link Base64OutputStream} around the specified
	 * stream for encoding or decoding.
	 * <p>
	 * <i>Since this stream will be writing out to another stream, it will
	 * buffer the data into 3-byte blocks for encoding or 4-character
	 * blocks for decoding before writing out to the <tt>OutputStream</tt>.</i>
	 * </p>
	 * <p>
	 * <i>It is suggested that you call the
	 * {@link #close()} method when you're
	 * finished writing data to the stream to
	 * guarantee that all data has been encoded
	 * or decoded to and written to the underlying stream.</i>
	 * </p>
	 * @param out the <tt>OutputStream</tt> to which data will be written.
	 * @param opts option bits: 1 encodes (otherwise decodes), 8 wraps encoded lines after 76 characters
	 */
	public Base64OutputStream(OutputStream out, int opts) {
		super(out);
		// Option bits are tested independently, so 9 means encode with line wrapping.
		this.wrapLines = (opts & 8) != 0;
		this.encode = (opts & 1) != 0;
		// One Base64 block is 3 bytes in and 4 characters out, so the buffer size follows the
		// direction.
		this.bufferSize = encode ? 3 : 4;
		this.buffer = new byte[bufferSize];
		this.bufferPos = 0;
		this.lineLength = 0;
		this.suspended = false;
		this.outputBuffer = new byte[4];
		this.options = opts;    // Record for later, mostly to determine padding
		this.decodabet = Base64Util.getDecodabet(opts);

	} // end constructor


	/**
	 * Writes out any buffered bytes and closes the stream.
	 */
	@Override
	public void close() throws IOException {
		// finish must run before the wrapped stream closes, or a trailing partial block would be
		// lost.
		finish();
		super.close();
		// Nulling the buffer and stream makes any later write fail instead of writing to a closed
		// stream.
		buffer = null;
		out = null;
	} // end close


	/**
	 * This pads the buffer without closing the stream.
	 * @throws IOException
	 */
	public void finish() throws IOException {
		// Flush the last bit of bytes if there are any left
		if (bufferPos > 0) {
			// If the option was to decode we can't handle a partial block at the end
			if (!encode)
				throw new IOException("Base64 input not properly padded.");

			// Only bufferPos bytes are passed, so 1 or 2 leftover bytes become one padded
			// 4-character block.
			out.write(Base64Util.encode3to4(outputBuffer, buffer, bufferPos, options));

			bufferPos = 0;
		}    // end if: buffer partially full

	} // end finish


	/**
	 * Writes the byte to the output stream after
	 * converting to/from Base64 notation.
	 * When encoding, bytes are buffered three
	 * at a time before the output stream actually
	 * gets a write() call. When decoding, bytes
	 * are buffered four at a time.
	 *
	 * @param theByte the byte to write
	 */
	@Override
	public void write(int theByte)
			throws IOException {

		// Encoding suspended?
		if (suspended) {
			this.out.write(theByte);
			return;
		}

		// Encode?
		if (encode) {
			buffer[bufferPos++] = (byte) theByte;
			if (bufferPos >= bufferSize)  // Enough to encode.
			{
				out.write(Base64Util.encode3to4(outputBuffer, buffer, bufferSize, options));

				// Counts output characters. 19 blocks give 76 characters, so a newline follows
				// every 57 input bytes.
				lineLength += 4;
				if (wrapLines && lineLength >= 76) {
					out.write('\n');
					lineLength = 0;
				}   // end if: end of line

				bufferPos = 0;
			}   // end if: enough to output
		}   // end if: encoding
		// Else, Decoding
		else {
			// Meaningful Base64 character?
			if (decodabet[theByte & 0x7f] > Base64Util.WHITE_SPACE_ENC) {
				// Characters with a decodabet value above WHITE_SPACE_ENC are collected.
				// Whitespace is dropped and anything else throws.
				buffer[bufferPos++] = (byte) theByte;
				if (bufferPos >= bufferSize)  // Enough to output.
				{
					// Only as many bytes as decode4to3 reports are written, so a padded final
					// block yields fewer than 3.
					int len = Base64Util.decode4to3(buffer, 0, outputBuffer, 0, options);
					out.write(outputBuffer, 0, len);
					bufferPos = 0;
				}   // end if: enough to output
			}   // end if: meaningful base64 character
			else if (decodabet[theByte & 0x7f] != Base64Util.WHITE_SPACE_ENC) {
				throw new IOException("Invalid character in Base64 data.");
			}   // end else: not white space either
		}   // end else: decoding
	} // end write



	/**
	 * Calls {@link #write(int)} repeatedly until <var>len</var>
	 * bytes are written.
	 *
	 * @param theBytes array from which to read bytes
	 * @param off      offset for array
	 * @param len      max number of bytes to read into array
	 */
	@Override
	public void write(byte[] theBytes, int off, int len)
			throws IOException {
		// Encoding suspended?
		if (suspended) {
			this.out.write(theBytes, off, len);
			return;
		}

		for (int i = 0; i < len; i++) {
			// Each byte goes through the single-byte path, so buffering, wrapping and validation
			// apply the same way.
			write(theBytes[off + i]);
		} // end for: each byte written

	} // end write



} // end class Base64OutputStream
