/*
 * Holds check-in data parsed from JSON: a score total, several integer flags and counts, and two
 * comma-separated strings of numbers. getsignDays and getsignDate split those strings into int
 * arrays of 32 and 6 slots. They need the strings to be set, as parseJSONObject does, before they
 * are called.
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
 * @Description 签到数据对象
 */
public class SignVo extends BaseInfo<SignVo> {

    @Override
    public SignVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    public Integer scoreTotal;
    public String signDate;
    public String signDays;
    public Integer issignToday;
    public Integer issignTwoDays;
    public Integer issignSevenDays;
    public Integer issignFifteenDays;
    public Integer issignTwentyeightdays;
    public Integer signCount;

    /**
     * Missing or JSON null keys give 0 for integers and an empty string for the two day strings,
     * which the helpers below treat as empty.
     */
    @Override
    public SignVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        SignVo vo = new SignVo();
        if(jsonObj != null){
            vo.scoreTotal = jsonObj.isNull("scoretotal")?0:jsonObj.getInt("scoretotal");
            vo.signDate = jsonObj.isNull("signdate")?"":jsonObj.getString("signdate");
            vo.signDays = jsonObj.isNull("signdays")?"":jsonObj.getString("signdays");
            vo.issignToday = jsonObj.isNull("issigntoday")?0:jsonObj.getInt("issigntoday");
            vo.issignTwoDays = jsonObj.isNull("issigntwodays")?0:jsonObj.getInt("issigntwodays");
            vo.issignSevenDays = jsonObj.isNull("issignsevendays")?0:jsonObj.getInt("issignsevendays");
            vo.issignFifteenDays = jsonObj.isNull("issignfifteendays")?0:jsonObj.getInt("issignfifteendays");
            vo.issignTwentyeightdays = jsonObj.isNull("issigntwentyeightdays")?0:jsonObj.getInt("issigntwentyeightdays");
            vo.signCount = jsonObj.isNull("signcount")?0:jsonObj.getInt("signcount");
        }
        return vo;
    }

    @Override
    public List<SignVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        List<SignVo> returnList = new ArrayList<>();
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                SignVo mVo = new SignVo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mVo = mVo.parseJSONObject(jsonObject);
                returnList.add(mVo);
            }
        }
        return returnList;
    }

    /**
     * Returns null when this object's signDays is empty; otherwise returns 32 ints read from
     * vo.signDays, with unused slots left at 0. A trailing comma is appended so the last number
     * also ends at a comma: "3,5,12" becomes "3,5,12,", which gives 3, 5 and 12 in slots 0 to 2.
     * More than 32 numbers overflow the array, and an empty or non-numeric piece makes parseInt
     * throw NumberFormatException.
     */
    public int[] getsignDays(SignVo vo){
        int[] signDayarray = new int[32];
        if(this.signDays.length() > 0) {
            String signs = vo.signDays.concat(",");
            int j = 0;
            for (int i = 0; i < signs.length(); i++) {
                // i jumps to the next comma and the loop's i++ moves past it, so temp always marks
                // the start of the next number.
                int temp = i;
                i = signs.indexOf(",", i);
                if (i == -1) {
                    return signDayarray;
                }
                signDayarray[j] = Integer.parseInt(signs.substring(temp, i));
                j++;
            }
            return signDayarray;
        }
        return null;
    }

    /**
     * Works like getsignDays but on signDate, with 6 slots; a seventh number overflows the array.
     */
    public int[] getsignDate(SignVo vo){
        int[] signDatearray = new int[6];
        if(this.signDate.length() > 0) {
            String signs = vo.signDate.concat(",");
            int j = 0;
            for (int i = 0; i < signs.length(); i++) {
                int temp = i;
                i = signs.indexOf(",", i);
                if (i == -1) {
                    return signDatearray;
                }
                signDatearray[j] = Integer.parseInt(signs.substring(temp, i));
                j++;
            }
            return signDatearray;
        }
        return null;
    }
}
