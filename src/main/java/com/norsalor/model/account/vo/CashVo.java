/*
 * Holds one cash record (state code, amount, sequence number, deal date) and parses it from a JSON
 * object or from a JSON array of them. The array method hands each element, in order, to the
 * single-object parser, so both share the same defaults.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashVo extends BaseInfo<CashVo> {
	public CashVo() {
		super();
	}

	public int state;
	public String amount;
	public String seqno;
	public String dealdate;
	
	@Override
	public CashVo parseJSONObject(JSONObject jsonObj) throws JSONException {
		CashVo vo = new CashVo();
		if (jsonObj != null) {
			// A missing state becomes 0, so a sent 0 cannot be told apart from an absent key.
			vo.state = jsonObj.isNull("state") ? 0 : jsonObj.getInt("state");
			vo.amount = jsonObj.isNull("amount") ? "" : jsonObj.getString("amount");
			vo.seqno = jsonObj.isNull("seqno") ? "" : jsonObj.getString("seqno");
			vo.dealdate = jsonObj.isNull("dealdate") ? "" : jsonObj.getString("dealdate");
		}

		return vo;
	}

	@Override
	public List<CashVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		List<CashVo>  list = new ArrayList<CashVo>();  
		if(jsonArray!=null){
			for (int i = 0; i < jsonArray.length(); i++) {
				CashVo vo = new CashVo();
				// getJSONObject throws JSONException if an element is not an object, which aborts
				// the whole list rather than skipping that element.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vo = vo.parseJSONObject(jsonObject);
				list.add(vo);
			}
		}
		

		return list;
	
	}

	@Override
	public CashVo parseJSONObject(String jsonString) {
		
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}
	
	
}
