/*
 * Carries a user's account data parsed from a JSON object. The oldPwd, newPwd and password fields
 * are never set by the parse and must be filled by hand.
 */
package com.norsalor.model.account.vo;

import com.norsalor.common.vo.BaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVo extends BaseInfo<UserVo>{
	public String userId ;
	public Integer userType ;
	public String  userPhone ;
	public String userName ;
	public int phoneValidateFlag ;
	public int emailValidateFlag ;
	
	public String token ;
	
	public String oldPwd ;
	public String newPwd ;
	public String password ;
	
	@Override
	public UserVo parseJSONObject(String str) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return null;
	}
	@Override
	public UserVo parseJSONObject(JSONObject obj) throws JSONException
	{
		UserVo vo = new UserVo() ;
		// With a null obj every field keeps its Java default: null for the String and Integer
		// fields, and 0 for the two int flags.
		if (null != obj)
		{    
			vo.userId = obj.isNull("userid") ? "" : obj.getString("userid");
			// Defaults differ by field: a missing usertype becomes 1, missing validate flags
			// become 0, and missing strings become empty. So a non-null obj leaves none of these
			// seven fields null.
			vo.userType = obj.isNull("usertype") ? 1 : obj.getInt("usertype");
			vo.userPhone = obj.isNull("userphone") ? "" : obj.getString("userphone");
			vo.userName = obj.isNull("username") ? "" : obj.getString("username");
			vo.phoneValidateFlag = obj.isNull("phonevalidateflag") ? 0 : obj.getInt("phonevalidateflag");
			vo.emailValidateFlag = obj.isNull("emailvalidateflag") ? 0 : obj.getInt("emailvalidateflag");
			vo.token= obj.isNull("token") ? "" : obj.getString("token");
		}
		return vo ;
	}

	@Override
	public List<UserVo> parseJSONObject(JSONArray array) throws JSONException
	{
		
		return null;
	}

}
