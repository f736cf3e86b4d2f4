/*
 * Holds an account totals summary read from a single JSON object: user name, received and pending
 * principal and interest, donation total, red packet count and sum, score, and in and out amounts.
 * Every value, counts included, is kept as a string, and each missing or null key becomes an empty
 * string.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountVo extends BaseInfo<MyAccountVo>{
	
	public MyAccountVo() {
		super();
	}
	
	public String userName;//  用户名
	public String receivedCapital;//  已收本金
	public String receivedInterest;//  已收利息
	public String isonCapital;//  待收本金
	public String isoninterest;//  待收利息
	public String donationAmount;//  累计捐款
	/**
	 * Though a count, it is stored as text, so a caller comparing it with a number must parse it
	 * and also handle the "" that comes from an absent key.
	 */
	public String redNumber;//  红包数量
	public String redAmount;//  红包总额
	public String userScore;//  用户积分
	public String outAmount;//  累计投资
	public String inAmount;
	@Override
	public MyAccountVo parseJSONObject(JSONObject jsonObj) throws JSONException {

		// A new object is built and returned. If the argument is null, every field stays null
		// rather than "", so callers may need to check for both null and empty.
		MyAccountVo vo = new MyAccountVo();
			if (jsonObj != null) {
				vo.userName = jsonObj.isNull("username") ? "" : jsonObj.getString("username");
				vo.receivedCapital = jsonObj.isNull("receivedcapital") ? "" : jsonObj.getString("receivedcapital");
				vo.receivedInterest = jsonObj.isNull("receivedinterest") ? "" : jsonObj.getString("receivedinterest");
				
				vo.isonCapital = jsonObj.isNull("isoncapital") ? "" : jsonObj.getString("isoncapital");
				vo.isoninterest = jsonObj.isNull("isoninterest") ? "" : jsonObj.getString("isoninterest");
				vo.donationAmount = jsonObj.isNull("donationamount") ? "" : jsonObj.getString("donationamount");
				vo.redNumber = jsonObj.isNull("rednumber") ? "" : jsonObj.getString("rednumber");
				
				vo.redAmount = jsonObj.isNull("redamount") ? "" : jsonObj.getString("redamount");
				vo.userScore = jsonObj.isNull("userscore") ? "" : jsonObj.getString("userscore");
				vo.outAmount = jsonObj.isNull("outamount") ? "" : jsonObj.getString("outamount");
				vo.inAmount = jsonObj.isNull("inamount") ? "" : jsonObj.getString("inamount");

			} 

		return vo;
	}

	@Override
	public List<MyAccountVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		return null;
	}

	@Override
	public MyAccountVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}

}
