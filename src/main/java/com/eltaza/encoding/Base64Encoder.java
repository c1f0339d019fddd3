/*
 * Encodes a string's default-charset bytes as Base64, with = padding for a trailing partial group
 * of three and a newline after every 72 input bytes.
 */
package com.eltaza.encoding;

public final class Base64Encoder {
	static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static byte[] encodeTable = new byte[64];

	static {
		for (int i = 0; i < 64; i++) {
			encodeTable[i] = (byte) alphabet.charAt(i);
		}
	}

	public static String encode(final String input) {
		byte[] inputBytes = input.getBytes();
		int inlen = inputBytes.length;
		// Example: 5 input bytes give (5+2)/3*4 = 8 characters plus 5/72 = 0 newlines.
		int outlen = (inlen + 2) / 3 * 4;
		outlen += inlen / 72;		// Every 72 is a line break.
		byte[] outbuf = new byte[outlen];
		int inpos = 0;
		int outpos = 0;
		int linebreak = 0;

		byte triple = 0;
		int position = 0;
		while (inpos < inlen) {
			int c = inputBytes[inpos];
			position++;
			// position counts bytes within the current group of three and triple holds the
			// previous byte; "Man" (77, 97, 110) yields indexes 19, 22, 5 and 46, i.e. TWFu.
			switch (position) {
				case 1:
					outbuf[outpos++] = encodeTable[(c >> 2) & 0x3f];
					break;
				case 2:
					outbuf[outpos++] = encodeTable[((triple << 4) & 0x30) | ((c >> 4) & 0xf)];
					break;
				case 3:
					outbuf[outpos++] = encodeTable[((triple << 2) & 0x3c) | ((c >> 6) & 0x3)];
					outbuf[outpos++] = encodeTable[c & 0x3f];
					position = 0;
					break;
				default:
					break;
			}
			linebreak++;

			if (linebreak >= 72) {
				outbuf[outpos++] = (byte) (0x0a);
				linebreak = 0;
			}
			inpos++;
			triple = (byte) c;
		}

		// One leftover byte puts its low 2 bits into a last character plus two =, so M ends as
		// TQ==. Two leftover bytes use the low 4 bits and one =.
		switch (position) {
			case 0:
				break;
			case 1:
				outbuf[outpos++] = encodeTable[(triple << 4) & 0x30];
				outbuf[outpos++] = (byte) ('=');
				outbuf[outpos++] = (byte) ('=');
				break;
			case 2:
				outbuf[outpos++] = encodeTable[(triple << 2) & 0x3c];
				outbuf[outpos++] = (byte) ('=');
				break;
		}

		return new String(outbuf);
	}
}
