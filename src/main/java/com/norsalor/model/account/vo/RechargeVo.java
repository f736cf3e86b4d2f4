/*
 * Holds one recharge record (state code, amount, sequence number, deal date), parsed from a JSON
 * object or from a JSON array of them. Its keys and defaults match CashVo: state falls back to 0
 * and the text fields to "".
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeVo extends BaseInfo<RechargeVo> {
	
	public int state;
	public String amount;
	public String seqno;
	public String dealdate;
	
	@Override
	public RechargeVo parseJSONObject(JSONObject jsonObj) throws JSONException {
		RechargeVo vo = new RechargeVo();
		if (jsonObj != null) {
			vo.state  = jsonObj.isNull("state") ? 0 : jsonObj.getInt("state");
			vo.amount  = jsonObj.isNull("amount") ? "" : jsonObj.getString("amount");
			vo.seqno  = jsonObj.isNull("seqno") ? "" : jsonObj.getString("seqno");
			vo.dealdate  = jsonObj.isNull("dealdate") ? "" : jsonObj.getString("dealdate");
		}
		return vo;
	}

	@Override
	public List<RechargeVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		List<RechargeVo>  list = new ArrayList<RechargeVo>();  
		if(jsonArray!=null){
			for (int i = 0; i < jsonArray.length(); i++) {
				RechargeVo vo = new RechargeVo();
				// Each element must be a JSON object; a non-object element throws JSONException,
				// and no partial list is returned.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vo = vo.parseJSONObject(jsonObject);
				list.add(vo);
			}
		}
		

		return list;
	
	}

	@Override
	public RechargeVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}
	
	

}
