/*
 * Holds one investment entry (title, status, operation date, platform type, amount, state flag),
 * parsed from one JSON object or from a JSON array in element order. Every integer code defaults
 * to -1 when its key is absent or null, and strings default to "".
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestVo extends BaseInfo<InvestVo>{

	public InvestVo() {
		super();
	}
	
	public String loanTitle;//标题
	public int loanStatus;//标的状态
	public String drOperateDate;//投资时间
	public int drDetailType;//平台类型
	public String drMoneyAmount;//金额
	/**
	 * Per its note, only 1 means full, so the -1 default for an absent key reads as not full.
	 * Example: {"drstate":1} gives 1, while {} gives -1.
	 */
	public int drState;//1 满标，其它是未满标
	@Override
	public InvestVo parseJSONObject(JSONObject jsonObj) throws JSONException {
		InvestVo vo  = new InvestVo();
		if (jsonObj != null) {
			vo.loanTitle = jsonObj.isNull("loantitle") ? "" : jsonObj.getString("loantitle");
			vo.loanStatus = jsonObj.isNull("loanstatus") ? -1 : jsonObj.getInt("loanstatus");
			vo.drOperateDate = jsonObj.isNull("droperatedate") ? "" : jsonObj.getString("droperatedate");;
			vo.drDetailType = jsonObj.isNull("drdetailtype") ? -1 : jsonObj.getInt("drdetailtype");;
			vo.drMoneyAmount = jsonObj.isNull("drmoneyamount") ? "" : jsonObj.getString("drmoneyamount");
			vo.drState = jsonObj.isNull("drstate") ? -1 : jsonObj.getInt("drstate");;
		}
		return vo;
	}

	@Override
	public List<InvestVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		// A null array returns an empty list, never null, so callers may iterate the result
		// directly.
		List<InvestVo>  list = new ArrayList<InvestVo>();  
		if(jsonArray!=null){
			for (int i = 0; i < jsonArray.length(); i++) {
				InvestVo vo = new InvestVo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vo = vo.parseJSONObject(jsonObject);
				list.add(vo);
			}
		}
		

		return list;
	}

	@Override
	public InvestVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}

}
