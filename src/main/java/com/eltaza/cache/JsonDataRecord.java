/*
 * DataRecord subtype used as the Gson type for saved files, plus a reader that pulls the data
 * string back out of such JSON.
 */
package com.eltaza.cache;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataRecord extends DataRecord {
	public JsonDataRecord() {
	}

	public JsonDataRecord(String app, String url, String data) {
		super(app, url, data);
	}

	public static String parseData(String json) {
		String result = "MEM_ERROR";
		try {
			JSONObject object = new JSONObject(json);
			result = object.getString("data");
		} catch (JSONException e) {
			// Malformed JSON or a missing data key returns the exception message in place of data,
			// never throwing.
			result = e.getMessage();
		} catch (OutOfMemoryError e) {
			// result stays "MEM_ERROR"
		}
		return result;
	}
}
