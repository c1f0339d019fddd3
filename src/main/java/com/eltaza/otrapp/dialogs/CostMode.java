/*
 * Selects what the cost dialog does on confirm: download, homeload or FTP push.
 */
package com.eltaza.otrapp.dialogs;

public enum CostMode {

	DOWNLOAD,
	HOMELOAD,
	FTP
	
}
