/*
 * Parses version-update data from JSON: a version name, a download URL and update notes. It also
 * derives a numeric version code from the name. The array overload parses each element into a new
 * list.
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
 * @Description 版本更新
 */
public class UpdateVo extends BaseInfo<UpdateVo> {
    @Override
    public UpdateVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    public String versionName;//版本名称
    public String downloadUrl;//地址
    public String updateLog;//更新说明
    public int versionCode;//版本号码

    @Override
    public UpdateVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        UpdateVo vo = new UpdateVo();
        if(jsonObj != null){
            vo.versionName = jsonObj.isNull("version")?"":jsonObj.getString("version");
            vo.downloadUrl = jsonObj.isNull("url")?"":jsonObj.getString("url");
            vo.updateLog = jsonObj.isNull("tips")?"":jsonObj.getString("tips");
            // The code is the name with every dot removed, read as an int: "2.1.3" gives 213. A
            // missing version leaves an empty name, and a name with other non-digits remains
            // unparseable; both make parseInt throw NumberFormatException.
            vo.versionCode = Integer.parseInt(vo.versionName.replace(".",""));
        }
        return vo;
    }

    @Override
    public List<UpdateVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        List<UpdateVo> updateVoList = new ArrayList<>();
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                UpdateVo mVo = new UpdateVo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mVo = mVo.parseJSONObject(jsonObject);
                updateVoList.add(mVo);
            }
        }
        return updateVoList;
    }
}
