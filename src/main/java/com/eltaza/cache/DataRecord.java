package com.eltaza.cache;

public class DataRecord {
	@com.a.a.a.a_2
	@com.a.a.a.b(a = "app_name")
	public String appName = null;
	@com.a.a.a.a_2
	@com.a.a.a.b(a = "url")
	public String url = null;
	@com.a.a.a.a_2
	@com.a.a.a.b(a = "data")
	public String data = null;

	public DataRecord() {
	}

	public DataRecord(String app, String url, String data) {
		appName = app;
		this.url = url;
		this.data = data;
	}
}
