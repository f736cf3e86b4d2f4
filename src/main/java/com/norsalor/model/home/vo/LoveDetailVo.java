/*
 * Parses the details of one support project from a JSON object, including three optional nested
 * arrays. Project pictures and proof materials go through BanelVo, and support records go through
 * InvestRecordVo. Only the JSONObject overload does real work; the others return null.
 */
package com.norsalor.model.home.vo;

import com.norsalor.common.vo.BaseInfo;
import com.norsalor.model.invest.vo.InvestRecordVo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.norsalor.model.home.vo
 * @Description  爱心详情
 */
public class LoveDetailVo extends BaseInfo<LoveDetailVo> {
    @Override
    public LoveDetailVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    public String loanMoney;//需要金额
    public String loanguargov;//支持方式
    public String loanCurrentInvest;//当前金额
    public String loanTitle;//标题
    public String loanminInvest;//最小投入
    public String loanBorrowerIntroduction;//介绍
    public Integer isFull;//完成标识
    public Integer loanId;//标号
    public String effectiveDate;//失效日期
    public String resultIntroduction;//提交结果介绍

    public List<BanelVo> projectPictureList;//项目图片
    public List<BanelVo> loanProofList;//资金证明材料
    public List<InvestRecordVo> loveRecord;//支持记录


    /**
     * Builds a new object; with a null jsonObj every field, including the three lists, stays null.
     */
    @Override
    public LoveDetailVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        LoveDetailVo loveDetailVo = new LoveDetailVo();
        if(jsonObj != null){
            loveDetailVo.loanMoney = jsonObj.isNull("loanmoney")?"":jsonObj.getString("loanmoney");
            // Two fields are read from keys that differ from their names: loanguargov comes from
            // "supportway" and loanminInvest from "peramount", so renaming a field does not change
            // the JSON it reads.
            loveDetailVo.loanguargov = jsonObj.isNull("supportway")?"":jsonObj.getString("supportway");
            loveDetailVo.loanCurrentInvest = jsonObj.isNull("loancurrentinvest")?"":jsonObj.getString("loancurrentinvest");
            loveDetailVo.loanTitle = jsonObj.isNull("loantitle")?"":jsonObj.getString("loantitle");
            loveDetailVo.loanminInvest = jsonObj.isNull("peramount")?"":jsonObj.getString("peramount");
            loveDetailVo.loanBorrowerIntroduction = jsonObj.isNull("loanborrowerintroduction")?"":jsonObj.getString("loanborrowerintroduction");
            // Both integers default to 0 when missing or JSON null, so a loanId of 0 cannot be
            // told apart from an absent one.
            loveDetailVo.isFull = jsonObj.isNull("isfull")?0:jsonObj.getInt("isfull");
            loveDetailVo.loanId = jsonObj.isNull("loanid")?0:jsonObj.getInt("loanid");
            loveDetailVo.effectiveDate = jsonObj.isNull("effectivedate")?"":jsonObj.getString("effectivedate");
            loveDetailVo.resultIntroduction = jsonObj.isNull("resultintroduction")?"":jsonObj.getString("resultintroduction");

            // Each nested list is set only when its key exists and otherwise stays null, so
            // callers must check before iterating; a key present with JSON null makes getJSONArray
            // throw JSONException.
            if(jsonObj.has("loanimg")) {
                BanelVo imgVo = new BanelVo();
                JSONArray jsonArray = jsonObj.getJSONArray("loanimg");
                loveDetailVo.projectPictureList = imgVo.parseJSONObject(jsonArray);
            }

            if(jsonObj.has("loanproof")) {
                BanelVo imgVo = new BanelVo();
                JSONArray jsonArray = jsonObj.getJSONArray("loanproof");
                loveDetailVo.loanProofList = imgVo.parseJSONObject(jsonArray);
            }

            if(jsonObj.has("loverecord")) {
                InvestRecordVo recordVo = new InvestRecordVo();
                JSONArray jsonArray = jsonObj.getJSONArray("loverecord");
                loveDetailVo.loveRecord = recordVo.parseJSONObject(jsonArray);
            }
        }
        return loveDetailVo;
    }

    /**
     * Always returns null; only single detail objects are parsed.
     */
    @Override
    public List<LoveDetailVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        return null;
    }
}
