/*
 * Holds one province name and parses it from a JSON object or from an array of such objects,
 * keeping array order. An absent or null "provincename" becomes an empty string.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceVo extends BaseInfo<ProvinceVo>{
	
	public String provinceName;//  省份名字
	@Override
	public ProvinceVo parseJSONObject(JSONObject jsonObj) throws JSONException {
		ProvinceVo vo = new ProvinceVo();
		if (jsonObj != null) {
			vo.provinceName = jsonObj.isNull("provincename") ? "" : jsonObj.getString("provincename");
		}
		return vo;
	}

	@Override
	public List<ProvinceVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		// The list starts empty and stays empty for a null or zero-length array, so callers always
		// get a list back.
		List<ProvinceVo>  list = new ArrayList<ProvinceVo>();  
		if(jsonArray!=null){
			for (int i = 0; i < jsonArray.length(); i++) {
				ProvinceVo vo = new ProvinceVo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vo = vo.parseJSONObject(jsonObject);
				list.add(vo);
			}
		}
		

		return list;

	}

	@Override
	public ProvinceVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		
		return null;
	}

}
