/*
 * Turns lottery-record JSON into objects holding a creation time, a subject name and a subject
 * score, all kept as strings. The array overload parses each element with the single-object
 * overload and collects the results in a new list.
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
 * @Description  抽奖记录值对象
 */
public class LotteryVo extends BaseInfo<LotteryVo> {
    @Override
    public LotteryVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    public String createTime;
    public String subjectName;
    public String subjectScore;

    /**
     * A null jsonObj gives an object whose fields are null; a missing or JSON null key gives an
     * empty string, and the score is never converted to a number here.
     */
    @Override
    public LotteryVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        LotteryVo lotteryVo = new LotteryVo();
        if(jsonObj != null){
            lotteryVo.createTime = jsonObj.isNull("createtime")?"":jsonObj.getString("createtime");
            lotteryVo.subjectName = jsonObj.isNull("subjectname")?"":jsonObj.getString("subjectname");
            lotteryVo.subjectScore = jsonObj.isNull("subjectscore")?"":jsonObj.getString("subjectscore");
        }
        return lotteryVo;
    }

    /**
     * Returns an empty list for a null array.
     */
    @Override
    public List<LotteryVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        List<LotteryVo> lotteryVoList = new ArrayList<>();
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                LotteryVo mVo = new LotteryVo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mVo = mVo.parseJSONObject(jsonObject);
                lotteryVoList.add(mVo);
            }
        }
        return lotteryVoList;
    }
}
