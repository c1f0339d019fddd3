/*
 * Holds one station's title, country, language and favourite flag and converts it to and from a
 * JSON object with those four keys. toJson returns the object's text, or null if a put fails.
 * fromJson overwrites the fields of this instance and returns null in every case, so the return
 * value tells a caller nothing about success.
 */
package com.eltaza.otrtvpilot.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields start as empty strings, so toJson always writes all four keys.
 */
public final class Station {
	
    private String title;
    private String country;
    private String language;
    private boolean favourite;
    
    public Station(){
    	title = "";
    	country = "";
    	language = "";
    	favourite = false;
    }
    
    /**
     * Writes exactly the keys fromJson reads, so passing toJson's output to fromJson on another
     * Station restores all four fields.
     */
    public final String toJson(){
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("title", title);
			jObj.put("country", country);
			jObj.put("language", language);
			jObj.put("favourite", favourite);
		} catch (JSONException e) {
			e.printStackTrace();
			// Null means one of the puts threw.
			return null;
		}
		return jObj.toString();
	}
    
    public final String fromJson(String json){
		// Null or empty input leaves every field unchanged.
		if (json == null || json.equals("")) return null;
		try{				
			JSONObject jObj = new JSONObject(json);
			// All four keys are required. A missing one throws, and the fields before it keep
			// their new values.
			title = jObj.getString("title");
			country = jObj.getString("country");
			language = jObj.getString("language");
			favourite = jObj.getBoolean("favourite");
		}catch(JSONException e) {
			StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
			int currentLine = stackTraceElement[3].getLineNumber();
			String currentClass = stackTraceElement[3].getClassName();
			StringBuffer currentFile = new StringBuffer(currentClass);
			int pos = currentFile.lastIndexOf("."); //letzten index auf . suchen
			currentFile = new StringBuffer(currentFile.subSequence(pos+1, currentClass.length())); //uns interessiert nur alles hinter dem letzten .			
			new StringBuffer(currentFile).append(":").append(currentLine).append(":").append(json).toString();
			e.printStackTrace();
		}
		// Reached both after success and after a caught error.
		return null;
	}
    
    public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		// The title must not be null, and it is stored upper-cased. fromJson assigns the title
		// directly, without upper-casing.
		this.title = title.toUpperCase();
	}
	
}
