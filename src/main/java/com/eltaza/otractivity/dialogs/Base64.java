/*
 * Encodes a string's bytes, taken in the platform default charset, to standard Base64 text with
 * '=' padding. A newline is added after every 72 input bytes, which is 96 output characters. The
 * output array is sized for whole four-character groups plus one newline per 72 input bytes.
 */
package com.eltaza.otractivity.dialogs;

public final class Base64 {
	static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static byte[] ENCODE_TABLE;

	static {
		ENCODE_TABLE = new byte[64];
		for (int i = 0; i < 64; i++)
			ENCODE_TABLE[i] = (byte) ALPHABET.charAt(i);
	}

	public static String encode(String str) {
		byte[] data = str.getBytes();
		int len = data.length;
		byte[] out = new byte[(len + 2) / 3 * 4 + len / 72];

		int i = 0;
		int phase = 0;
		byte b = 0;
		int outPos = 0;
		int nb = 0;
		for (int end = len + 0; i < end; ++i) {
			byte d = data[i];
			// Each input byte moves phase through 1, 2 and 3, and b keeps the previous byte so its
			// low bits join the next character. For example, "Man" gives 'T' from M, 'W' from a,
			// then 'F' and 'u' from n.
			switch (++phase) {
			case 1:
				out[outPos++] = ENCODE_TABLE[(d >> 2) & 63];
				break;

			case 2:
				out[outPos++] = ENCODE_TABLE[(b << 4) & 48 | (d >> 4) & 15];
				break;

			case 3:
				out[outPos++] = ENCODE_TABLE[(b << 2) & 60 | (d >> 6) & 3];
				out[outPos++] = ENCODE_TABLE[d & 63];
				phase = 0;
				break;
			}

			// line break after every 72 input bytes
			++nb;
			if (nb >= 72) {
				out[outPos++] = 10;
				nb = 0;
			}
			b = d;
		}

		// One or two leftover bytes emit their remaining bits, then pad the group to four
		// characters with two or one '='.
		switch (phase) {
		case 1:
			out[outPos++] = ENCODE_TABLE[(b << 4) & 48];
			out[outPos++] = (byte) '=';
			out[outPos++] = (byte) '=';
			break;

		case 2:
			out[outPos++] = ENCODE_TABLE[(b << 2) & 60];
			out[outPos++] = (byte) '=';
			break;
		}
		return new String(out);
	}
}
