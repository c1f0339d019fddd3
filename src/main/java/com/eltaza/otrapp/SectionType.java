/*
 * Enumerates the kinds of section the app tells apart.
 */
package com.eltaza.otrapp;

public enum SectionType {
	EPG, 
	RECORDED, 
	RECORDINGS, 
	FTP
}
