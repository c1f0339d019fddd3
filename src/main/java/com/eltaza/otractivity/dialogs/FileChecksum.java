/*
 * Computes a file's MD5 as lowercase hex by feeding 1024-byte chunks into a MessageDigest until
 * read reports end of stream.
 */
package com.eltaza.otractivity.dialogs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileChecksum {
	public static String md5OfFile(String file) throws IOException, NoSuchAlgorithmException {
		InputStream is = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		MessageDigest md = MessageDigest.getInstance("MD5");
		do {
			int numRead = is.read(buffer);
			if (numRead > 0)
				md.update(buffer, 0, numRead);
			if (numRead == -1) {
				is.close();
				byte[] digest = md.digest();
				String hex = "";
				for (int i = 0; i < digest.length; i++)
					hex += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);

				return hex;
			}
		} while (true);
	}
}
