/*
 * Maps one score record from a JSON object onto three public string fields. A JSON array becomes a
 * list of such records, with each element parsed in order through the JSONObject overload.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreVo extends BaseInfo<ScoreVo>{
	public String scoreName ;
	public String scoreValue ;
	public String scoreCreateTime ;
	@Override
	public ScoreVo parseJSONObject(String str) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}
	@Override
	public ScoreVo parseJSONObject(JSONObject obj) throws JSONException
	{
		ScoreVo vo = new ScoreVo() ;
		if (null != obj)
		{    
			// A missing key or a JSON null becomes an empty string, so a non-null obj never leaves
			// these fields null. A null obj returns a fresh instance whose fields stay null.
			vo.scoreName = obj.isNull("scorename") ? "" : obj.getString("scorename");
			vo.scoreValue = obj.isNull("scorevalue") ? "" : obj.getString("scorevalue");
			vo.scoreCreateTime = obj.isNull("scorecreatetime") ? "" : obj.getString("scorecreatetime");
		}
		return vo ;
	}

	@Override
	public List<ScoreVo> parseJSONObject(JSONArray array) throws JSONException
	{
		List<ScoreVo> list = new ArrayList<ScoreVo>();
		if (null != array)
		{
			for (int i = 0; i < array.length(); i++)
			{
				ScoreVo vo = new ScoreVo();
				JSONObject obj = array.getJSONObject(i);
				// The result replaces the instance made two lines up, so each list entry is the
				// object the JSONObject overload built.
				vo = vo.parseJSONObject(obj);
				list.add(vo);
			}
		}
		return list;
	}

}
