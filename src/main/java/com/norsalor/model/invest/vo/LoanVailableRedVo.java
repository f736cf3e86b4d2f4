/*
 * Turns server JSON for experience red packets usable on a loan into LoanVailableRedVo objects
 * holding close time, valid amount and id. The array overload parses each element in index order
 * through the single-object overload and collects the results; the String overload and
 * toJSONObject return null.
 */
package com.norsalor.model.invest.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标可以使用的体验红包Vo
 * 
 */
public class LoanVailableRedVo  extends BaseInfo<LoanVailableRedVo> {

    /** 体验金到期日 */
    public String     rsCloseTime;
    /** 体验金金额 */
    public String rsValidAmount;
    /** id */
    public int 		  rsId;
    
    
    @Override
    public LoanVailableRedVo parseJSONObject(String json) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    @Override
    public LoanVailableRedVo parseJSONObject(JSONObject jsonObj)
            throws JSONException {
        // A null input leaves rsCloseTime and rsValidAmount null and rsId 0. Missing or JSON-null
        // keys give "" and 0.
        LoanVailableRedVo data = new LoanVailableRedVo();
        if (jsonObj != null) {
            data.rsCloseTime = jsonObj.isNull("rsclosetime") ? "" : jsonObj
                    .getString("rsclosetime");
            data.rsValidAmount = jsonObj.isNull("rsvalidamount") ? "" : jsonObj
                    .getString("rsvalidamount");
            // rsid is read with getInt, so a value that cannot be read as an int throws
            // JSONException and aborts the parse.
            data.rsId = jsonObj.isNull("rsid") ? 0 : jsonObj
                    .getInt("rsid");
        }
        return data;
    }

    @Override
    public List<LoanVailableRedVo> parseJSONObject(JSONArray jArray)
            throws JSONException {
        List<LoanVailableRedVo> datas = new ArrayList<LoanVailableRedVo>();
        if (jArray != null) {
            // Returns an empty list for a null or empty array; an element that is not an object
            // throws, and nothing collected so far is returned.
            for (int i = 0; i < jArray.length(); i++) {
            	LoanVailableRedVo data = new LoanVailableRedVo();
                JSONObject jsonObject = jArray.getJSONObject(i);
                data = data.parseJSONObject(jsonObject);
                datas.add(data);
            }
        }
        return datas;
    }

}
