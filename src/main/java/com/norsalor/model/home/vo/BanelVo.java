/*
 * Holds a single image URL read from the "banelurl" key and parses JSON arrays of such entries
 * into lists; HomeVo and LoveDetailVo reuse it for their nested image arrays.
 */
package com.norsalor.model.home.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BanelVo extends BaseInfo<BanelVo> {
    @Override
    public BanelVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    public String banelUrl;

    /**
     * Always returns a new instance; the receiver only serves as a parser and is not changed.
     */
    @Override
    public BanelVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        BanelVo banelVo = new BanelVo();
        if(jsonObj != null){
            banelVo.banelUrl = jsonObj.isNull("banelurl")?"":jsonObj.getString("banelurl");
        }
        return banelVo;
    }

    @Override
    public List<BanelVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        List<BanelVo> banelVoList = new ArrayList<>();
        if(jsonArray != null){
            // Each element must be a JSON object, since getJSONObject throws JSONException
            // otherwise; a null array yields an empty list.
            for (int i = 0; i < jsonArray.length(); i++) {
                BanelVo mVo = new BanelVo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mVo = mVo.parseJSONObject(jsonObject);
                banelVoList.add(mVo);
            }
        }
        return banelVoList;
    }
}
