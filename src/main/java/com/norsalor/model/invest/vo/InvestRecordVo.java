/*
 * Turns server JSON for investment records into InvestRecordVo objects with three string fields:
 * investor, time and amount. The array overload walks the JSONArray in index order and hands each
 * element to the single-object overload, so both paths give the same field defaults; the String
 * overload and toJSONObject return null.
 */
package com.norsalor.model.invest.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资记录Vo
 * 
 */
public class InvestRecordVo extends BaseInfo<InvestRecordVo> {
    /** 投标投资人 */
	public String    investor;
	/** 投标时间 */
    public String    investTime;
    /** 投标金额 */
    public String    investMoney;
    @Override
    public InvestRecordVo parseJSONObject(String json) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    @Override
    public InvestRecordVo parseJSONObject(JSONObject jsonObj)
            throws JSONException {
        // Missing or JSON-null keys become empty strings; a null jsonObj returns an instance whose
        // fields stay null.
        InvestRecordVo data = new InvestRecordVo();
        if (jsonObj != null) {
            data.investor = jsonObj.isNull("investor") ? "" : jsonObj
                    .getString("investor");
            data.investTime = jsonObj.isNull("investtime") ? "" : jsonObj
                    .getString("investtime");
            data.investMoney = jsonObj.isNull("investmoney") ? "" : jsonObj 
            		.getString("investmoney");
        }
        return data;
    }

    @Override
    public List<InvestRecordVo> parseJSONObject(JSONArray jArray)
            throws JSONException {
        List<InvestRecordVo> datas = new ArrayList<InvestRecordVo>();
        if (jArray != null) {
            // A null or empty array yields an empty list; a non-object element makes getJSONObject
            // throw, and the partly built list is dropped.
            for (int i = 0; i < jArray.length(); i++) {
                InvestRecordVo data = new InvestRecordVo();
                JSONObject jsonObject = jArray.getJSONObject(i);
                data = data.parseJSONObject(jsonObject);
                datas.add(data);
            }
        }
        return datas;
    }

}
