/*
 * Record of app name, URL and data string that Gson writes to cache files under the JSON keys
 * app_name, url and data.
 */
package com.eltaza.cache;

public class DataRecord {
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("app_name")
	public String appName = null;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("url")
	public String url = null;
	@com.google.gson.annotations.Expose
	@com.google.gson.annotations.SerializedName("data")
	public String data = null;

	public DataRecord() {
	}

	public DataRecord(String app, String url, String data) {
		appName = app;
		this.url = url;
		this.data = data;
	}
}
