/*
 * Parses system messages from a JSON object, each holding a date, title, content, user name, read
 * flag and id. Message lists come from a JSON array, with each element delegated to the
 * single-object parse.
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
 * @Description 消息读取
 */
public class MessageVo extends BaseInfo<MessageVo> {
    @Override
    public MessageVo parseJSONObject(String jsonString) {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }


    public String sysMessageDate;//日期
    public String sysMessageTitle;//标题
    public String sysMessageContent;//内容
    public String sysUserName;
    public Integer sysRead;//读取标识
    public Integer msgId;//消息ID

    /**
     * A null jsonObj gives an object with all fields null; otherwise missing or JSON null keys
     * become an empty string or 0, so sysRead is 0 both for an absent flag and a zero flag.
     */
    @Override
    public MessageVo parseJSONObject(JSONObject jsonObj) throws JSONException {
        MessageVo vo = new MessageVo();
        if(jsonObj != null){
            vo.sysMessageDate = jsonObj.isNull("sysmessagedate")?"":jsonObj.getString("sysmessagedate");
            vo.sysMessageTitle = jsonObj.isNull("sysmessagetitle")?"":jsonObj.getString("sysmessagetitle");
            vo.sysMessageContent = jsonObj.isNull("sysmessagecontent")?"":jsonObj.getString("sysmessagecontent");
            // JSON keys are case sensitive, so this key must match "sysuserName" exactly, with its
            // capital N, unlike the other lowercase keys.
            vo.sysUserName = jsonObj.isNull("sysuserName")?"":jsonObj.getString("sysuserName");
            vo.sysRead = jsonObj.isNull("sysread")?0:jsonObj.getInt("sysread");
            vo.msgId = jsonObj.isNull("msgid")?0:jsonObj.getInt("msgid");
        }
        return vo;
    }

    @Override
    public List<MessageVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
        List<MessageVo> messageVoList = new ArrayList<>();
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                MessageVo mVo = new MessageVo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mVo = mVo.parseJSONObject(jsonObject);
                messageVoList.add(mVo);
            }
        }
        return messageVoList;
    }
}
