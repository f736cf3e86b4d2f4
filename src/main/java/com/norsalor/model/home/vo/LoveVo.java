/*
 * Parses summary entries of support projects from JSON objects and arrays. Each entry holds an id,
 * a title, target and current amounts, progress, a full flag and a supporter count. The array
 * overload builds a fresh LoveVo per element and keeps the result of the single-object overload.
 */
package com.norsalor.model.home.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.norsalor.model.home.vo
 */
public class LoveVo extends BaseInfo<LoveVo> {

    @Override
    public LoveVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    public Integer loanId;
    public String loanTitle;
    public String loanMoney;
    public Integer loanProgress;
    public String loanCurrentInvest;
    public Integer isFull;
    public Integer supportCount;

    @Override
    public LoveVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        LoveVo loveVo = new LoveVo();
        if(jsonObj != null){
            // Integer fields default to 0 and strings to an empty string when a key is missing or
            // JSON null; getInt throws JSONException for non-numeric values.
            loveVo.loanId = jsonObj.isNull("loanid")?0:jsonObj.getInt("loanid");
            loveVo.loanTitle = jsonObj.isNull("loantitle")?"":jsonObj.getString("loantitle");
            loveVo.loanMoney = jsonObj.isNull("loanmoney")?"":jsonObj.getString("loanmoney");
            loveVo.loanProgress = jsonObj.isNull("loanprogress")?0:jsonObj.getInt("loanprogress");
            loveVo.loanCurrentInvest = jsonObj.isNull("loancurrentinvest")?"":jsonObj.getString("loancurrentinvest");
            loveVo.isFull = jsonObj.isNull("isfull")?0:jsonObj.getInt("isfull");
            // The supporter count is read from the key "number", not from a key named after the
            // field.
            loveVo.supportCount = jsonObj.isNull("number")?0:jsonObj.getInt("number");
        }
        return loveVo;
    }

    @Override
    public List<LoveVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        List<LoveVo> loveVoList = new ArrayList<>();
        // A null array returns an empty list rather than null.
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                LoveVo mVo = new LoveVo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mVo = mVo.parseJSONObject(jsonObject);
                loveVoList.add(mVo);
            }
        }
        return loveVoList;
    }
}
