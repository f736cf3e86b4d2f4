/*
 * Holds one bank card's name, number and image string, read from a JSON object whose keys are the
 * lowercase field names. A missing or null key becomes an empty string.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCard extends BaseInfo<BankCard>{
	
	public String bankName;//  银行名字
	public String bankNo;//  银行卡号
	public String bankImage;//  银行图片
	
	@Override
	public BankCard parseJSONObject(JSONObject jsonObj) throws JSONException {
		// Returns a new card rather than filling this one. With a null argument, all three fields
		// stay null instead of "".
		BankCard vo = new BankCard();
		if (jsonObj != null) {
			vo.bankNo = jsonObj.isNull("bankno") ? "" : jsonObj.getString("bankno");
			vo.bankName = jsonObj.isNull("bankname") ? "" : jsonObj.getString("bankname");
			vo.bankImage = jsonObj.isNull("bankimage") ? "" : jsonObj.getString("bankimage");
		} 
		return vo;
	}

	@Override
	public List<BankCard> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		return null;
	}

	@Override
	public BankCard parseJSONObject(String jsonString) {
		
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}

}
