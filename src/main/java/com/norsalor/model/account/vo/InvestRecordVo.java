/*
 * Holds one investment record (order number, amount, annual rate, expected earnings, two times,
 * progress, amount returned, plus category and loan id), parsed from a JSON object or from an
 * array of them. Strings default to "" and the two Integer fields to 0 when their keys are missing
 * or null. The array parser builds one record per element, in order.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestRecordVo extends BaseInfo<InvestRecordVo>{
	
	public String loanNo;//单号
	public String investMoney;//理财金额
	public String loanRate;//年化收益
	public String inexpectedEarning;//预期收益
	public String inCreateTime;//理财时间 
	public String inComeDate;//收益时间
	public String loanProgress;//理财进度
	public String rebackMoney;//已获得
	public Integer loanCategory;
	public Integer loanid;
	
	
	@Override
	public InvestRecordVo parseJSONObject(JSONObject jsonObj) throws JSONException {
		InvestRecordVo vo = new InvestRecordVo();
		if (jsonObj != null) {
			vo.loanNo = jsonObj.isNull("loanno") ? "" : jsonObj.getString("loanno");
			// Two keys do not match their field names: investMoney comes from "ininvestmoney" and
			// inexpectedEarning from "expectedearnings". Renaming either key on the server side
			// leaves the field as "" with no error.
			vo.investMoney = jsonObj.isNull("ininvestmoney") ? "" : jsonObj.getString("ininvestmoney");
			vo.loanRate = jsonObj.isNull("loanrate") ? "" : jsonObj.getString("loanrate");
			vo.inexpectedEarning = jsonObj.isNull("expectedearnings") ? "" : jsonObj.getString("expectedearnings");
			vo.inCreateTime = jsonObj.isNull("increatetime") ? "" : jsonObj.getString("increatetime");
			vo.inComeDate = jsonObj.isNull("incomedate") ? "" : jsonObj.getString("incomedate");
			vo.loanProgress = jsonObj.isNull("loanprogress") ? "" : jsonObj.getString("loanprogress");
			vo.rebackMoney = jsonObj.isNull("rebackmoney") ? "" : jsonObj.getString("rebackmoney");
			// An absent category or loan id becomes 0, so a stored 0 cannot be told apart from a
			// missing value.
			vo.loanCategory = jsonObj.isNull("loancategory") ? 0 : jsonObj.getInt("loancategory");;
			vo.loanid = jsonObj.isNull("loanid") ? 0 : jsonObj.getInt("loanid");;
		} 
		return vo;
	}

	@Override
	public List<InvestRecordVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		List<InvestRecordVo>  list = new ArrayList<InvestRecordVo>();  
		if(jsonArray!=null){
			for (int i = 0; i < jsonArray.length(); i++) {
				InvestRecordVo vo = new InvestRecordVo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vo = vo.parseJSONObject(jsonObject);
				list.add(vo);
			}
		}
		

		return list;
	
	}

	@Override
	public InvestRecordVo parseJSONObject(String jsonString) {
		
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}
}
