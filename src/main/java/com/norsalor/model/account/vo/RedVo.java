/*
 * Holds one red packet entry (amount, type text, expiry, integer state), parsed from a JSON object
 * or, in array order, from a JSON array of them. Missing keys give "" for text fields and 0 for
 * the state.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedVo extends BaseInfo<RedVo>{
	
	public RedVo() {
		super();
	}
	public String rsValidAmount;//  投资金额
	public String rsTheme;//  红包类型
	public String rsCloseTime;//  红包有效期
	public int rsState;//  红包状态
	@Override
	public RedVo parseJSONObject(JSONObject jsonObj) throws JSONException {
		RedVo vo = new RedVo();
		if (jsonObj != null) {
			vo.rsValidAmount = jsonObj.isNull("rsvalidamount") ? "" : jsonObj.getString("rsvalidamount");
			vo.rsTheme = jsonObj.isNull("rstheme") ? "" : jsonObj.getString("rstheme");
			vo.rsCloseTime = jsonObj.isNull("rsclosetime") ? "" : jsonObj.getString("rsclosetime");
			// State defaults to 0, not -1 as in DonateVo and InvestVo, so an absent state and a
			// sent 0 look the same.
			vo.rsState = jsonObj.isNull("rsstate") ? 0 : jsonObj.getInt("rsstate");
		}
		return vo;
	}

	@Override
	public List<RedVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		// A null array yields an empty list; otherwise one parsed entry is added per element, in
		// order.
		List<RedVo>  list = new ArrayList<RedVo>();  
		if(jsonArray!=null){
			for (int i = 0; i < jsonArray.length(); i++) {
				RedVo vo = new RedVo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vo = vo.parseJSONObject(jsonObject);
				list.add(vo);
			}
		}
		

		return list;
	}

	@Override
	public RedVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}

}
