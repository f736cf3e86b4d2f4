/*
 * Submits a user's suggestion through RelevantNetManager and turns the server reply into a
 * ResultVo for the caller's ICallBack. On network success the body is parsed by processResult and
 * handed to onSuccess; a parse error or a network failure ends in onFailed instead.
 */
package com.norsalor.model.relevant.manager;

import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.network.IRequest;
import com.norsalor.common.network.RequestManager;
import com.norsalor.common.util.CommLogger;
import com.norsalor.model.ResultVo;

import org.json.JSONException;
import org.json.JSONObject;

public class RelevantManager implements IRelevantManager {

    @Override
    public void suggestion(String userId, String content,
            final ICallBack callBack) {
        RelevantNetManager.requestSuggesstion(userId, content,
                new IRequest.IRequestCallBack() {

                    @Override
                    public void onSuccess(RequestManager request) {
                        // If the body is not valid JSON or lacks a required key, the exception is
                        // printed and its text goes to onFailed.
                        String jsonStr = request.getDataString();
                        try {
                            callBack.onSuccess(processResult(jsonStr));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailed(e.toString());
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        // The server-side reason is dropped; the caller always receives the fixed
                        // text 请求失败 (request failed).
                        callBack.onFailed("请求失败");
                    }
                });

    }

    /**
     * Reads three keys into the ResultVo: success as a boolean, resultcode and resultmessage as
     * strings. The raw body and the filled result are both written to the debug log.
     */
    private ResultVo processResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----请求的的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
        }
        CommLogger.d("解析后----请求的返回值：：：" + resultVo);
        return resultVo;
    }

}
