/*
 * Maps one article record from the server's JSON into public fields, and a JSON array of such
 * records into a list. The array overload builds a fresh ArticleVo per element and delegates to
 * the single-object overload. That overload fills the mandatory fields with an empty string or 0
 * when a key is absent or holds JSON null.
 */
package com.norsalor.model.home.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleVo extends BaseInfo<ArticleVo> {

    /**
     * This overload and toJSONObject below always return null; parsing goes through the JSONObject
     * and JSONArray overloads.
     */
    @Override
    public ArticleVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    public Integer aiId;//编号
    public String aiAddDate;//日期
    public String aiArticletTitle;//标题
    public String aiArticleContent;//简介
    public String articleUrl;//文章地址
    public String aiArticleLogo;//文章logo
    public String aiArticleIntroduction;//文章简介
    public String aiArticleSource;//文章来源

    /**
     * Returns a new object rather than filling this one, so callers must use the return value; a
     * null jsonObj yields an object with every field null.
     */
    @Override
    public ArticleVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        ArticleVo articleVo = new ArticleVo();
        if(jsonObj != null){
            articleVo.aiAddDate = jsonObj.isNull("aiadddate")?"":jsonObj.getString("aiadddate");
            articleVo.aiArticletTitle = jsonObj.isNull("aiarticletitle")?"":jsonObj.getString("aiarticletitle");
            articleVo.aiArticleContent = jsonObj.isNull("aiarticlecontent")?"":jsonObj.getString("aiarticlecontent");
            articleVo.articleUrl = jsonObj.isNull("articleurl")?"":jsonObj.getString("articleurl");
            articleVo.aiId = jsonObj.isNull("aiid")?0:jsonObj.getInt("aiid");
            // The three optional keys are read only when present: an absent key leaves the field
            // null, while a key holding JSON null gives an empty string.
            if(jsonObj.has("aiarticleintroduction")) {
                articleVo.aiArticleIntroduction = jsonObj.isNull("aiarticleintroduction")?"":jsonObj.getString("aiarticleintroduction");
            }
            if(jsonObj.has("aiarticlesource")) {
                articleVo.aiArticleSource = jsonObj.isNull("aiarticlesource")?"":jsonObj.getString("aiarticlesource");
            }
            if(jsonObj.has("aiarticlelogo")) {
                articleVo.aiArticleLogo = jsonObj.isNull("aiarticlelogo")?"":jsonObj.getString("aiarticlelogo");
            }
        }
        return articleVo;
    }

    @Override
    public List<ArticleVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        List<ArticleVo> articleVoList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ArticleVo mVo = new ArticleVo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mVo = mVo.parseJSONObject(jsonObject);
                articleVoList.add(mVo);
            }
        }
        return articleVoList;
    }
}
