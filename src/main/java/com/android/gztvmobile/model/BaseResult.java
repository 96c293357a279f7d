/*
 * Parses a JSON object text into its Result and Message strings, throwing JSONException when
 * either key is missing.
 */
package com.android.gztvmobile.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResult {
	
	public String Result;
	
	public String Message;

	public BaseResult(String jsonS) throws JSONException{
		JSONObject object = new JSONObject(jsonS);
		Result = object.getString("Result");
		Message = object.getString("Message");
	}

}
