/*
 * Parses key/value pairs from JSON objects whose keys are written in camel case, and parses lists
 * of them from a JSON array by handling each element in turn.
 */
package com.norsalor.model.home.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsckeyVo extends BaseInfo<AsckeyVo> {

    @Override
    public AsckeyVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }


    public String ascKey;
    public String ascValue;

    /**
     * There is no null check on jsonObj here, so callers must pass a non-null object; a missing or
     * JSON null key gives an empty string.
     */
    @Override
    public AsckeyVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        AsckeyVo asck = new AsckeyVo();
        asck.ascValue =jsonObj.isNull("ascValue")?"":jsonObj.getString("ascValue");
        asck.ascKey =jsonObj.isNull("ascKey")?"":jsonObj.getString("ascKey");
        return asck;
    }

    @Override
    public List<AsckeyVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        List<AsckeyVo> asckeyVos = new ArrayList<>();
        // A null array yields an empty list, never null.
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                AsckeyVo mVo = new AsckeyVo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mVo = mVo.parseJSONObject(jsonObject);
                asckeyVos.add(mVo);
            }
        }
        return asckeyVos;
    }
}
