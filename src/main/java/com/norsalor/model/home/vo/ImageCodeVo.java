/*
 * Declares a value object for an image code, but every parse override and toJSONObject returns
 * null and imageCode is never assigned, so no instance gets filled through these methods.
 */
package com.norsalor.model.home.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.norsalor.model.home.vo
 * @Description 图形验证值对象
 */
public class ImageCodeVo extends BaseInfo<ImageCodeVo> {
    private String imageCode;
    @Override
    public ImageCodeVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    @Override
    public ImageCodeVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        return null;
    }

    @Override
    public List<ImageCodeVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        return null;
    }
}
