/*
 * Holds one record with a number, amount, creation time, rate, expiry period and three integer
 * codes, parsed from a JSON object or from an array of them. Text fields default to an empty
 * string and the integer codes to -1, so -1 marks a code the server did not send.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonateVo  extends BaseInfo<DonateVo>{

	public String donateNo;//捐赠单号
	public String donateMoney;//加息金额
	public String donateCreateTime;//下单时间 
	public String donateRate;//加息百分比
	public String loanExpireDate;//债转周期
	public Integer type;//债转类别
	public Integer isSuccess;//债转结果
	public Integer state;
	@Override
	public DonateVo parseJSONObject(JSONObject jsonObj) throws JSONException {
		DonateVo vo = new DonateVo();

		if (jsonObj != null) {
			vo.donateNo = jsonObj.isNull("donateno") ? "" : jsonObj.getString("donateno");
			vo.donateMoney = jsonObj.isNull("donatemoney") ? "" : jsonObj.getString("donatemoney");
			
			vo.donateCreateTime = jsonObj.isNull("donatecreatetime") ? ""
					: jsonObj.getString("donatecreatetime");

			vo.donateRate = jsonObj.isNull("donaterate") ? "" : jsonObj
					.getString("donaterate");

			vo.loanExpireDate = jsonObj.isNull("loanexpiredate") ? "" : jsonObj.getString("loanexpiredate");
			// -1 rather than 0 is the default here, so a sent code of 0 stays distinguishable from
			// an absent one.
			vo.type = jsonObj.isNull("type") ? -1 : jsonObj.getInt("type");
			// isSuccess is read from the key "success", not "issuccess". A server field named
			// after the Java field would therefore be ignored and leave -1.
			vo.isSuccess = jsonObj.isNull("success") ? -1 : jsonObj.getInt("success");
			vo.state = jsonObj.isNull("state") ? -1 : jsonObj.getInt("state");
		}

		return vo;
	}

	@Override
	public List<DonateVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		List<DonateVo>  list = new ArrayList<DonateVo>();  
		if(jsonArray!=null){
			for (int i = 0; i < jsonArray.length(); i++) {
				DonateVo vo = new DonateVo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vo = vo.parseJSONObject(jsonObject);
				list.add(vo);
			}
		}
		

		return list;

	}

	@Override
	public DonateVo parseJSONObject(String jsonString) {
		 
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}

}
