/*
 * Maps each entry of the loan list JSON to a LoanVo carrying rate, amounts, progress, title,
 * period, type, status, top flag, remaining time and clock flag. The array overload parses
 * elements in index order through the single-object overload, which returns a fresh object rather
 * than filling the receiver. getTimeCount and setTimeCount read and write remainingTime under
 * another name.
 */
package com.norsalor.model.invest.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投标列表——Vo
 */
public class LoanVo extends BaseInfo<LoanVo> {

    /** 利率 */
    public String       loanRate;
    /** 借款金额 */
    public String       loanMoney;
    /** 可以投资的金额 */
    public String       caninvestMoney;
    /** 借款进度 */
    public String       loanProgress;
    /** 借款ID */
    public int          loanId;
    /** 借款名称 */
    public String       loanTitle;
    /** 借款周期 */
    public String       loanPeriod;
    /** 借款类型 */
    public int          loanCategory;
    /** 借款状态 */
    public Integer          loanStatus;
    /** 投标剩余时间 */
    public String       remainingTime;
    /** 借款置顶标识 */
    public Integer       loanTopFlag;
    /** 是否显示小闹钟 */
    public int           showClock;

    @Override
    public LoanVo parseJSONObject(String json) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    @Override
    public LoanVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        // Example: {"loanid":7} yields loanId 7, every string field "" and every numeric field 0.
        LoanVo data = new LoanVo();
        if (jsonObj != null) {
            // isNull treats an absent key and a JSON null alike, so both give "" for strings and 0
            // for ints; a value of the wrong type makes getString or getInt throw.
            data.loanRate = jsonObj.isNull("loanrate") ? "" : jsonObj
                    .getString("loanrate");
            data.loanMoney = jsonObj.isNull("loanmoney") ? "" : jsonObj
                    .getString("loanmoney");
            data.caninvestMoney = jsonObj.isNull("caninvestmoney") ? "" : jsonObj
                    .getString("caninvestmoney");
            data.loanProgress = jsonObj.isNull("loanprogress") ? "" : jsonObj
                    .getString("loanprogress");
            data.loanId = jsonObj.isNull("loanid") ? 0 : jsonObj
                    .getInt("loanid");
            data.loanTitle = jsonObj.isNull("loantitle") ? "" : jsonObj
                    .getString("loantitle");
            data.loanPeriod = jsonObj.isNull("loanperiod") ? "" : jsonObj
                    .getString("loanperiod");
            data.loanCategory = jsonObj.isNull("loancategory") ? 0 : jsonObj
                    .getInt("loancategory");
            // loanStatus and loanTopFlag are Integer, so the 0 default is autoboxed; they are null
            // only when jsonObj itself was null.
            data.loanStatus = jsonObj.isNull("loanstatus") ? 0 : jsonObj
                    .getInt("loanstatus");
            data.loanTopFlag = jsonObj.isNull("loantopflag") ? 0 : jsonObj
                    .getInt("loantopflag");
            data.remainingTime = jsonObj.isNull("remainingtime") ? "" : jsonObj
                    .getString("remainingtime");
            data.showClock = jsonObj.isNull("showclock") ? 0 : jsonObj
                    .getInt("showclock");
        }
        return data;
    }

    /**
     * Returns whatever the last parse or setTimeCount stored; after parsing, a missing
     * remainingtime key gives "", not null.
     */
    public String getTimeCount() {
        return remainingTime;
    }

    public void setTimeCount(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    @Override
    public List<LoanVo> parseJSONObject(JSONArray jArray) throws JSONException {
        List<LoanVo> datas = new ArrayList<LoanVo>();
        if (jArray != null) {
            // A null or empty array gives an empty list; a non-object element throws from
            // getJSONObject and discards the elements already parsed.
            for (int i = 0; i < jArray.length(); i++) {
                LoanVo data = new LoanVo();
                JSONObject jsonObject = jArray.getJSONObject(i);
                data = data.parseJSONObject(jsonObject);
                datas.add(data);
            }
        }
        return datas;
    }

}
