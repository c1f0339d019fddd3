/*
 * Holds one file offered for a program, as filled from the XML file list by
 * EpgProgram.parseFileList: its element name, file name, size, free, prio and paid strings, MD5,
 * three Money costs and an info text. A new entry starts with nulls, size 0 and not selected.
 */
package com.eltaza.otrtvpilot.data.epg;

import com.eltaza.otrtvpilot.money.Money;

public final class FileEntry {

	/**
	 * The XML element name; EpgProgram uses it as the key in its files map, so entries sharing a
	 * name replace each other.
	 */
	private String name = null;
	private String fileName = null;
	private long size = 0;
	private String free = null;
	private String prio = null;
	private String paid = null;
	private String md5 = null;
	
	private Money freeCost = null;
	private Money prioCost = null;
	private Money paidCost = null;
	private String infoText = null;
	
	/**
	 * Only markSelected changes it, and only to true; nothing here reads it.
	 */
	private boolean selected = false;
	
	public FileEntry() {}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getFileName() {
		return fileName;
	}
	
	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public final long getSize() {
		return size;
	}
	
	public final void setSize(long size) {
		this.size = size;
	}
	
	public final String getFree() {
		return free;
	}
	
	public final void setFree(String free) {
		this.free = free;
	}
	
	public final String getPrio() {
		return prio;
	}
	
	public final void setPrio(String prio) {
		this.prio = prio;
	}
	
	public final String getPaid() {
		return paid;
	}
	
	public final void setPaid(String paid) {
		this.paid = paid;
	}
	
	public final Money getFreeCost() {
		return freeCost;
	}
	
	public final void setFreeCost(Money freeCost) {
		this.freeCost = freeCost;
	}
	
	public final Money getPrioCost() {
		return prioCost;
	}
	
	public final void setPrioCost(Money prioCost) {
		this.prioCost = prioCost;
	}
	
	public final Money getPaidCost() {
		return paidCost;
	}
	
	public final void setPaidCost(Money paidCost) {
		this.paidCost = paidCost;
	}

	/**
	 * infoText has a setter but no getter here.
	 */
	public final void setInfoText(String infoText) {
		this.infoText = infoText;
	}
	
	public final String getMd5() {
		return this.md5;
	}
	
	public final void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public final void markSelected() {
		selected = true;
	}
	
}
