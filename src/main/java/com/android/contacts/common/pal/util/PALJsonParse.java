/*
 * Base for JSON response parsers. Subclasses implement parse() and use the two helpers, which
 * build an org.json object or array from a string and let JSONException propagate on malformed
 * text.
 */
package com.android.contacts.common.pal.util;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class to be inherited in classes implementing JSON specific parsing
 * 
 */
public abstract class PALJsonParse {	

 	public abstract void parse() throws ParseException, IOException, JSONException;
	
	public JSONObject getJsonobject(String result) throws JSONException {
		return new JSONObject(result);
	}
	
	public JSONArray getJsonarray(String result) throws JSONException {
		return new JSONArray(result);
	}
}
