/*
 * Holds one score exchange option (icon, use scope, required score, expiry, price, id), parsed
 * from a JSON object or from a JSON array of them. All six values, the id included, are kept as
 * strings, with "" for a missing or null key.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreConfigVo extends BaseInfo<ScoreConfigVo>{

	public String scScorePic;//积分图标
	public String scRedUseScope;//红包使用范围
	public String scMaxScore;//所需积分
	public String scRedCloseTime;//红包有效期
	public String scScoreCash;//价格
	public String scId;//积分配置表自增主键
	
	@Override
	public ScoreConfigVo parseJSONObject(JSONObject jsonObj) throws JSONException {
		ScoreConfigVo vo = new ScoreConfigVo();

		if (jsonObj != null) {
			vo.scScorePic = jsonObj.isNull("scscorepic") ? "" : jsonObj.getString("scscorepic");
			vo.scRedUseScope = jsonObj.isNull("scredusescope") ? "" : jsonObj.getString("scredusescope");
			vo.scMaxScore = jsonObj.isNull("scmaxscore") ? "" : jsonObj.getString("scmaxscore");
			vo.scRedCloseTime = jsonObj.isNull("scredclosetime") ? ""
					: jsonObj.getString("scredclosetime");

			vo.scScoreCash = jsonObj.isNull("scscorecash") ? "" : jsonObj
					.getString("scscorecash");

			// The id is read with getString rather than getInt, so it stays text and an absent id
			// becomes "" rather than 0.
			vo.scId = jsonObj.isNull("scid") ? "" : jsonObj.getString("scid");
		}

		return vo;
	}

	@Override
	public List<ScoreConfigVo> parseJSONObject(JSONArray jsonArray)
			throws JSONException {
		
		// One parsed option is added per array element, in order; a null array yields an empty
		// list.
		List<ScoreConfigVo>  list = new ArrayList<ScoreConfigVo>();  
		if(jsonArray!=null){
			for (int i = 0; i < jsonArray.length(); i++) {
				ScoreConfigVo vo = new ScoreConfigVo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				vo = vo.parseJSONObject(jsonObject);
				list.add(vo);
			}
		}
		

		return list;
	
	}

	@Override
	public ScoreConfigVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}

}
