/*
 * Holds the detail view of one loan as read from a server JSON object: strings for amounts, rates,
 * times and texts, and ints for category, state, id and clickable. Only the JSONObject overload
 * fills fields; it builds a new instance rather than changing the receiver, so it can be called on
 * any instance and the returned one must be kept. The String and JSONArray overloads and
 * toJSONObject return null.
 */
package com.norsalor.model.invest.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanDetailVo extends BaseInfo<LoanDetailVo> {
    public  String      loanTitle;
    public String       loanMinInvest;
    public int          loanCategory;
    public int          loanState;
    public int          loanId;
    public String       loanNote;
    public String       loanMoney;
    public String       loanUse;
    public String       loanProgress;
    public String       loanCurrentValidInvest;
    public String       loanPeriod;
    public String       loanOpenValidinvest;
    public String       loanStartTime;
    public String       loanRate;
    public String       loanPaytype;
    public String       loanBorrowerIntroduction;
    public String       loanMaxInvest;
    public String       loanRiskIntroduction;
    /**
     * Filled from the key expiredate, not from a key named after this field.
     */
    public String       effectiveDate;
    public String       loanInvestEndTime;
    /**
     * Read with getInt, so a value that cannot be read as an int throws; an absent key gives 0.
     */
    public int           clickable;
    public String       contractName;
    public String       contractUrl;

    @Override
    public LoanDetailVo parseJSONObject(String json) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    @Override
    public LoanDetailVo parseJSONObject(JSONObject jsonObj)
            throws JSONException {
        // The result is a fresh object; with a null jsonObj its strings stay null and its ints
        // stay 0, unlike the "" and 0 given for missing keys.
        LoanDetailVo data = new LoanDetailVo();
        if (jsonObj != null) {
            // Each key is checked with isNull first, which is true both for an absent key and for
            // a JSON null, so neither case throws; a value of the wrong type still makes getString
            // or getInt throw JSONException out of the whole parse.
            data.loanTitle = jsonObj.isNull("loantitle") ? "" : jsonObj
                    .getString("loantitle");
            data.loanMinInvest = jsonObj.isNull("loanmininvest") ? "" : jsonObj
                    .getString("loanmininvest");
            // Numeric keys use 0 as their default, so a missing loanid cannot be told apart from
            // an id of 0.
            data.loanCategory = jsonObj.isNull("loancategory") ? 0 : jsonObj
                    .getInt("loancategory");
            data.loanState = jsonObj
                    .isNull("loanstate") ? 0 : jsonObj.getInt("loanstate");
            data.loanId = jsonObj
                    .isNull("loanid") ? 0 : jsonObj.getInt("loanid");
            data.loanNote = jsonObj.isNull("loannote") ? "" : jsonObj
                    .getString("loannote");
            data.loanMoney = jsonObj.isNull("loanmoney") ? "" : jsonObj
                    .getString("loanmoney");
            data.loanUse = jsonObj.isNull("loanuse") ? "" : jsonObj
                    .getString("loanuse");
            data.loanProgress = jsonObj.isNull("loanprogress") ? "" : jsonObj
                    .getString("loanprogress");
            data.loanCurrentValidInvest = jsonObj.isNull("loancurrentvalidinvest") ? "" : jsonObj
                    .getString("loancurrentvalidinvest");
            data.loanPeriod = jsonObj.isNull("loanperiod") ? "" : jsonObj
                    .getString("loanperiod");
            data.loanOpenValidinvest = jsonObj.isNull("loanopenvalidinvest") ? "" : jsonObj
                    .getString("loanopenvalidinvest");
            data.loanStartTime = jsonObj.isNull("loanstarttime") ? "" : jsonObj
                    .getString("loanstarttime");
            data.loanRate = jsonObj.isNull("loanrate") ? "" : jsonObj
                    .getString("loanrate");
            data.loanPaytype = jsonObj.isNull("loanpaytype") ? "" : jsonObj
                    .getString("loanpaytype");
            data.loanBorrowerIntroduction = jsonObj.isNull("loanborrowerintroduction") ? "" : jsonObj
                    .getString("loanborrowerintroduction");
            data.loanMaxInvest = jsonObj.isNull("loanmaxinvest") ? "" : jsonObj
                    .getString("loanmaxinvest");
            data.loanRiskIntroduction = jsonObj.isNull("loanriskintroduction") ? "" : jsonObj
                    .getString("loanriskintroduction");
            // Example: {"expiredate":"x"} sets effectiveDate to "x"; a key named effectivedate
            // would be ignored.
            data.effectiveDate = jsonObj.isNull("expiredate") ? "" : jsonObj
                    .getString("expiredate");
            data.loanInvestEndTime = jsonObj.isNull("loaninvestendtime") ? "" : jsonObj
                    .getString("loaninvestendtime");
            data.contractName = jsonObj.isNull("contractname") ? "" : jsonObj
                    .getString("contractname");
            data.contractUrl = jsonObj.isNull("contracturl") ? "" : jsonObj
                    .getString("contracturl");
            // Parsed last, though declared before contractName; the order has no effect because
            // each key is read independently.
            data.clickable = jsonObj.isNull("clickable") ? 0 : jsonObj
                    .getInt("clickable");
        }
        return data;
    }

    @Override
    public List<LoanDetailVo> parseJSONObject(JSONArray jArray)
            throws JSONException {
        return null;
    }

}
