/*
 * Holds a submit URL and its post data, read from a JSON object under the lowercase keys submiturl
 * and postdata.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitUrl extends BaseInfo<SubmitUrl>{
	public String   submitUrl ;
	public String   postData ;

	@Override
	public SubmitUrl parseJSONObject(String str) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}
	@Override
	public SubmitUrl parseJSONObject(JSONObject obj) throws JSONException
	{
		SubmitUrl vo = new SubmitUrl() ;
		if (null != obj)
		{    
			// Absent or null keys become empty strings. A null obj returns a new instance with
			// both fields still null.
			vo.submitUrl = obj.isNull("submiturl") ? "" : obj.getString("submiturl");
			vo.postData = obj.isNull("postdata") ? "" : obj.getString("postdata");
		}
		return vo ;
	}

	@Override
	public List<SubmitUrl> parseJSONObject(JSONArray array) throws JSONException
	{
		
		return null;
	}

}
