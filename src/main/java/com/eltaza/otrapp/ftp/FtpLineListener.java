package com.eltaza.otrapp.ftp;

/**
 * Implement this interface if you want to receive invdividual lines from the
 * FTP connection
 * 
 */
public interface FtpLineListener {
	/**
	 * This should get called whenever a new line from the FTP server is
	 * received
	 * 
	 * @param line the new line
	 */
	void onResponse(String line);
}
