/*
 * Builds home data from one JSON object: loan summary fields, a message flag, a clock flag and an
 * optional nested banner array parsed through BanelVo. Only the single-object parse fills
 * anything; the string, array and toJSONObject overrides return null.
 */
package com.norsalor.model.home.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.norsalor.model.home.vo
 * @Description 首页
 */
public class HomeVo extends BaseInfo<HomeVo>  {
    @Override
    public HomeVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    public String transActionAmount;//转让金额
    public String interestAmount;//持有天数利息
    public String loanNo;//标号
    public String loanPeriod;//周期
    public String loanRate;//月化利率
    public String loanProduct;//产品名称
    public String progress;//进度
    public Integer hasMsg;//有消息
    public Integer loanId;//标Id
    public String remainingTime;//剩余时间
    public int showClock;//是否显示时间
    //轮播图列表
    public List<BanelVo> banelVoList;

    /**
     * Text fields fall back to an empty string and integer fields to 0 when their key is missing
     * or JSON null; getInt throws JSONException on a non-numeric value.
     */
    @Override
    public HomeVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        HomeVo homeVo = new HomeVo();
        if(jsonObj != null){
            homeVo.transActionAmount = jsonObj.isNull("transactionamount")?"":jsonObj.getString("transactionamount");
            homeVo.interestAmount = jsonObj.isNull("interestamount")?"":jsonObj.getString("interestamount");
            homeVo.loanNo = jsonObj.isNull("loanno")?"":jsonObj.getString("loanno");
            homeVo.loanPeriod = jsonObj.isNull("loanperiod")?"":jsonObj.getString("loanperiod");
            homeVo.loanRate = jsonObj.isNull("loanrate")?"":jsonObj.getString("loanrate");
            homeVo.progress = jsonObj.isNull("progress")?"":jsonObj.getString("progress");
            homeVo.hasMsg = jsonObj.isNull("hasmsg")?0:jsonObj.getInt("hasmsg");
            homeVo.loanId = jsonObj.isNull("loanid")?0:jsonObj.getInt("loanid");
            homeVo.loanProduct = jsonObj.isNull("loanproduct")?"":jsonObj.getString("loanproduct");
            homeVo.remainingTime = jsonObj.isNull("remainingtime")?"":jsonObj.getString("remainingtime");
            homeVo.showClock = jsonObj.isNull("showclock")?0:jsonObj.getInt("showclock");

            // banelVoList stays null when "bannels" is absent; if the key is present but holds
            // JSON null, getJSONArray throws JSONException, so only an array or a missing key
            // parses.
            if(jsonObj.has("bannels")) {
                BanelVo vo = new BanelVo();
                JSONArray jsonArray = jsonObj.getJSONArray("bannels");
                homeVo.banelVoList = vo.parseJSONObject(jsonArray);
            }
        }
        return homeVo;
    }

    /**
     * Always returns null, so lists of HomeVo cannot be parsed through this class.
     */
    @Override
    public List<HomeVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        return null;
    }
}
