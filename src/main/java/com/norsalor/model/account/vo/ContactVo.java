/*
 * Holds a contact record (user id, phone, city, post, address, name) parsed from one JSON object
 * or from an array of them. The array form builds the list in element order by passing each
 * element to the single-object parser, and a null array gives an empty list rather than null.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactVo extends BaseInfo<ContactVo> {
	public ContactVo() {
		super();
		
	}
	
	/**
	 * Boxed, yet parsing stores a number whenever the JSON object is present: an absent id is
	 * autoboxed to 0. Only a null argument to the parser leaves this field null.
	 */
	public Integer ucUserId;
	public String ucPhone;
	public String ucCity;
	public String ucPost;
	public String ucAddress;
	public String ucName;
	
	@Override
	public ContactVo parseJSONObject(JSONObject jsonObj) throws JSONException {

		ContactVo vo = new ContactVo();
			if (jsonObj != null) {
				vo.ucUserId = jsonObj.isNull("ucuserid") ? 0 : jsonObj.getInt("ucuserid");
				vo.ucPhone = jsonObj.isNull("ucphone") ? "" : jsonObj.getString("ucphone");
				vo.ucCity = jsonObj.isNull("uccity") ? "" : jsonObj.getString("uccity");
				vo.ucPost = jsonObj.isNull("ucpost") ? "" : jsonObj.getString("ucpost");
				vo.ucAddress = jsonObj.isNull("ucaddress") ? "" : jsonObj.getString("ucaddress");
				vo.ucName = jsonObj.isNull("ucname") ? "" : jsonObj.getString("ucname");
			} 

		return vo;
	}

	@Override
	public List<ContactVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
			
			// The list starts empty, so a zero-length or null array returns an empty list that
			// callers can iterate without a null check.
			List<ContactVo>  list = new ArrayList<ContactVo>();  
			if(jsonArray!=null){
				for (int i = 0; i < jsonArray.length(); i++) {
					ContactVo vo = new ContactVo();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					vo = vo.parseJSONObject(jsonObject);
					list.add(vo);
				}
			}
			

		return list;
	}

	@Override
	public ContactVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}

}
