/*
 * Holds a user's account summary read from one JSON object: name, avatar, money totals kept as
 * strings, four 0/1 binding flags and the last visit date. Each value is copied from the lowercase
 * JSON key with the same spelling as its field, and a missing or null key becomes an empty string
 * or 0.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountVo  extends BaseInfo<AccountVo>{
	
	public String uaName;//  用户名称
	public String uaHeadimg;//  头像地址
	public String uaIncomeMoney;//  累计赚取
	public int uaIsbindedBankCard;//  0/1  未绑定/已绑定 银行卡
	public int uaIsbindedMail;//  0/1  未绑定/已绑定 邮箱
	public int uaIsbindedMobile;//  0/1  未绑定/已绑定 手机
	public int uaIsprovenRealName;//  0/1  未认证/已认证 实名认证
	public String uaLastDate;//  最近访问时间 yyyy-MM-dd
	/**
	 * The money totals are stored as strings, so any sum or comparison needs them parsed into
	 * numbers first.
	 */
	public String uaTotalMoney;//  累计资产
	public String uaUseAbleMoney;//  可用余额
	public String uaUsedMoney;//  累计消费
	public String uaFrozenMoney;//  冻结余额

	@Override
	public AccountVo parseJSONObject(JSONObject jsonObj) throws JSONException {
		// Builds and returns a new object instead of filling this one. If the argument is null,
		// the string fields stay null rather than "" and the flags stay 0.
		AccountVo vo = new AccountVo();
		if (jsonObj != null) {
			// isNull is true both for an absent key and for a JSON null, so either case stores ""
			// rather than null.
			vo.uaName = jsonObj.isNull("uaname") ? "" : jsonObj.getString("uaname");
			vo.uaHeadimg =  jsonObj.isNull("uaheadimg") ? "" : jsonObj.getString("uaheadimg");
			vo.uaIncomeMoney = jsonObj.isNull("uaincomemoney") ? "" : jsonObj.getString("uaincomemoney");
			
			// getInt also accepts numeric strings, so "1" gives 1, while a non-numeric value
			// throws JSONException out of this method. An absent flag reads 0, the same as not
			// bound.
			vo.uaIsbindedBankCard =  jsonObj.isNull("uaisbindedbankcard") ? 0 : jsonObj.getInt("uaisbindedbankcard");;
			vo.uaIsbindedMail =  jsonObj.isNull("uaisbindedmail") ? 0 : jsonObj.getInt("uaisbindedmail");;
			vo.uaIsbindedMobile =  jsonObj.isNull("uaisbindedmobile") ? 0 : jsonObj.getInt("uaisbindedmobile");;
			vo.uaIsprovenRealName = jsonObj.isNull("uaisprovenrealname") ? 0 : jsonObj.getInt("uaisprovenrealname");;
			vo.uaLastDate =  jsonObj.isNull("ualastdate") ? "" : jsonObj.getString("ualastdate");
			vo.uaTotalMoney =  jsonObj.isNull("uatotalmoney") ? "" : jsonObj.getString("uatotalmoney");
			vo.uaUseAbleMoney =  jsonObj.isNull("uauseablemoney") ? "" : jsonObj.getString("uauseablemoney");
			vo.uaUsedMoney =  jsonObj.isNull("uausedmoney") ? "" : jsonObj.getString("uausedmoney");
			vo.uaFrozenMoney =  jsonObj.isNull("uafrozenmoney") ? "" : jsonObj.getString("uafrozenmoney");
		} 
		return vo;
	}

	@Override
	public List<AccountVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		return null;
	}

	@Override
	public AccountVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}
}
