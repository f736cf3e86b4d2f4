/*
 * Sends account-centre requests to the server as form-encoded POSTs, one static method per
 * endpoint. Every request starts from the same three fields: the token and user id read from
 * stored preferences at call time, plus a fixed version string. Extra inputs go out in one of two
 * ways: as separate form fields (password, amount, mail, score), or packed as JSON text into a
 * single "data" field (contact and invest-record queries). No fields are kept between calls, so
 * methods can be called in any order and from any caller that has a callback.
 */
package com.norsalor.model.account.manager;

import com.norsalor.common.network.HttpIntent;
import com.norsalor.common.network.IRequest;
import com.norsalor.common.network.RequestManager;
import com.norsalor.common.util.CommLogger;
import com.norsalor.common.util.CommUtils;
import com.norsalor.model.NorsaLorURLContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户中心接口请求
 *
 */
public class AccountNetManager {

    /**
     * 查询省份
     * @param callBack
     */
    public static void requestQueryProvince(IRequest.IRequestCallBack callBack) {
        // Every method here follows the same steps: start from the common params, add its own
        // fields, wrap them with the URL that NorsaLorURLContainer builds from the endpoint path,
        // then POST. Nothing is returned; any result reaches the caller only through callBack.
        List<NameValuePair> params = getBasePostData();
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("contact/queryprovince.json"), params);
        // Most methods use the same "requestUpdate" log prefix whatever endpoint they hit, so only
        // the URL extra read from the intent tells these log lines apart; the money and mail
        // methods further down log under their own names instead.
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        // A new RequestManager is made for every request and is not kept afterwards, so this class
        // never holds or cancels a request in flight.
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 查看所有保存的联系方式
     * @param callBack
     */
    public static void requestViewContact(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Sends only the common fields, so the server can only pick whose contacts to return from
        // the token and user id.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("contact/viewcontact.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 保存（新增or修改）收货地址联系方式
     * @param ucUserId
     * @param ucPhone
     * @param ucCity
     * @param ucPost
     * @param ucAddress
     * @param ucName
     * @param callBack
     */
    public static void requestSaveContact(String ucUserId, String ucPhone, String ucCity, String ucPost, String ucAddress, String ucName, IRequest.IRequestCallBack callBack) {
        // The contact is built as one JSON object before the common fields exist, because it
        // travels as the value of a single "data" field rather than as separate form fields. With
        // org.json, putting a null value removes that key, so a null argument leaves its key out
        // of the JSON instead of sending null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("ucuserid", ucUserId);
            obj.put("ucphone", ucPhone);
            obj.put("uccity", ucCity);
            obj.put("ucpost", ucPost);
            obj.put("ucaddress", ucAddress);
            obj.put("ucname", ucName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = getBasePostData();
        // The whole contact becomes one string field, for example
        // data={"ucuserid":"7","ucphone":"138...","uccity":"..."}. ucUserId travels inside data in
        // addition to the "userid" common field, and the two are not checked against each other
        // here.
        params.add(new BasicNameValuePair("data", obj.toString()));
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("contact/savecontact.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取用户账户信息
     *
     * @param callBack
     */
    public static void reqeustGetAccountInfo(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Reaches account/queryaccountinfo with only the common fields. The next method hits
        // account/myaccount with the same fields, so the two differ only in which endpoint
        // answers.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("account/queryaccountinfo.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取户账信息富集的方法
     *
     * @param callBack
     */
    public static void reqeustGetMyAccountInfo(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("account/myaccount.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 更改用户密码
     *
     * @param newPwd
     * @param sureNewPwd
     * @param callBack
     */
    public static void requestModifyUserPwd(String newPwd, String sureNewPwd, IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // The new password and its confirmation go out as two separate form fields exactly as
        // passed. Nothing here compares them, so any match check happens on the server or in the
        // caller.
        params.add(new BasicNameValuePair("newpwd", newPwd));
        params.add(new BasicNameValuePair("surenewpwd", sureNewPwd));
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/modifyuserpwd.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取账户已投金额和未投
     *
     * @param callBack
     */
    public static void requestGetInvestList(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Carries no paging or filter fields, unlike account/investlist below, which takes state,
        // page and size.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("account/deallist.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取已投资记录不同阶段的数据
     * @param state
     * @param page
     * @param size
     * @param callBack
     */
    public static void requestGetInvestRecordList(Integer state, Integer page, Integer size, IRequest.IRequestCallBack callBack) {
        JSONObject obj = new JSONObject();
        try {
            // The values are Integer objects, so they are written as JSON numbers, not strings.
            // For example, state=1, page=2, size=10 gives data={"state":1,"page":2,"size":10},
            // with key order not fixed. A null Integer drops its key, for the same reason as in
            // the contact payload.
            obj.put("state", state);
            obj.put("page", page );
            obj.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = getBasePostData();
        // As with the contact payload, the paging values must be inside the "data" JSON and not in
        // separate form fields.
        params.add(new BasicNameValuePair("data", obj.toString()));
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("account/investlist.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取充值记录
     *
     * @param callBack
     */
    public static void requestGetRechargeList(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Recharge and cash-out histories are separate endpoints that each take only the common
        // fields, so any paging or filtering is left to the server.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("account/rechargelist.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取提现记录
     *
     * @param callBack
     */
    public static void requestToCashList(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("account/tocashlist.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取捐赠历史
     *
     * @param callBack
     */
    public static void requestGetDonateHistory(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // The only donate-path request in this class.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("donate/donatehistory.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 上传头像信息
     *
     * @param imgUrl
     * @param callBack
     */
    public static void requestUploadImg(String imgUrl, IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // The image is referred to by the URL string given by the caller; this request sends no
        // image bytes.
        params.add(new BasicNameValuePair("imgurl", imgUrl));
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/uploadimg.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取积分历史记录
     *
     * @param callBack
     */
    public static void requestGetScoreHistory(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Score history, config, total and the red-packet send are spread over the score, red and
        // sign paths, but all take only the common fields.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("score/queryscorehistory.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取积分红包相关的信息
     *
     * @param callBack
     */
    public static void requestGetScoreredConfig(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Reads the red-packet settings. The send call further down posts to red/sendscorered with
        // the same fields, so only the endpoint tells the server to act rather than report.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("red/sendscoreredconfig.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取积分总数
     *
     * @param callBack
     */
    public static void requestGetScoreTotal(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // The score total is served from the sign path, not the score path used for history.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("sign/findscoretotal.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 发送抢积分红包的请求
     *
     * @param callBack
     */
    public static void requestSendScoreRed(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("red/sendscorered.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 使用积分兑换抽奖机会
     *
     * @param callBack
     */
    public static void requestScoreToLucky(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Spends score for a lottery chance. Each call is a separate POST, so calling it twice
        // asks the server twice.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("game/scoretolucky.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 查询红包发放历史
     *
     * @param callBack
     */
    public static void requestGetRedHistory(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("red/queryredsend.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 检查签到信息
     *
     * @param callBack
     */
    public static void requestChechSign(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // checksign only reads sign-in state; sendsignscore below posts the actual sign-in, and
        // both carry identical fields.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("sign/checksign.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 执行签到
     *
     * @param callBack
     */
    public static void requestSendSignScore(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Nothing here stops repeated sign-ins, so each call sends a new request and any
        // once-a-day rule is left to the server.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("sign/sendsignscore.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取签到相关的信息
     *
     * @param callBack
     */
    public static void requestGetSignCount(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // The sign count, lottery and lucky-times reads below all send only the common fields.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("sign/viewsigncount.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取积奖券
     * @param callBack
     */
    public static void requestGetLottery(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("game/lottery.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取当前抽奖次数
     * @param callBack
     */
    public static void requestGetLucyTimes(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("game/lucytimes.json"), params);
        CommLogger.d("requestUpdate====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 充值
     * @param amount
     * @param bankCode
     * @param callBack
     */
    public static void requestDoAccountrecharge(BigDecimal amount, String bankCode, IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // "" + amount uses BigDecimal.toString. Scale is kept, so 100.50 is sent as "100.50", and
        // a value built as new BigDecimal("1E+3") is sent as "1E+3". A null amount turns into the
        // text "null" instead of leaving the field out.
        params.add(new BasicNameValuePair("amount", "" + amount));
        // The concatenation turns a null bankCode into the text "null", so the field is always
        // present.
        params.add(new BasicNameValuePair("bankcode", "" + bankCode));
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("financial/accountrecharge.json"), params);
        // The log prefix here is this method's own name, unlike the shared prefix used by the
        // methods above.
        CommLogger.d("requestDoAccountrecharge====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 提现
     * @param amount
     * @param callBack
     */
    public static void requestDoWithdraw(String amount, IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // amount is already a String, so the concatenation changes nothing except turning null
        // into the text "null".
        params.add(new BasicNameValuePair("amount", "" + amount));
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("financial/accountwithdrawing.json"), params);
        CommLogger.d("requestDoWithdraw====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 发送验证码
     * @param userMail
     * @param callBack
     */
    public static void sendMailCode(String userMail, IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // The mail address goes as a plain form field. The code sent to it comes back through
        // changeMail as verifycode.
        params.add(new BasicNameValuePair("usermail", userMail));
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("mail/sendmailcode.json"), params);
        CommLogger.d("sendMailCode====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 修改邮箱
     * @param verifyCode
     * @param userMail
     * @param callBack
     */
    public static void changeMail(String verifyCode, String userMail, IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // The code and the address are sent together, so the server can match the code to the
        // address it was sent to. The same endpoint name covers both adding and changing a mail.
        params.add(new BasicNameValuePair("verifycode", verifyCode));
        params.add(new BasicNameValuePair("usermail", userMail));
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("mail/insertormodifymail.json"), params);
        CommLogger.d("changeMail====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 查看绑定邮箱
     * @param callBack
     */
    public static void viewUserMail(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Carries no mail field; the bound address is looked up from the common fields.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("mail/viewusermail.json"), params);
        CommLogger.d("viewUserMail====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 获取是否已实名验证的状态，以及验证信息
     * @param callBack
     */
    public static void authInfo(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // authenticationinfo and authentication are separate endpoints. Per their docs, the second
        // also reports bank-card state, but both send the same fields.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/authenticationinfo.json"), params);
        CommLogger.d("authInfo====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }
    /**
     * 获取是否已实名验证的状态与银行卡状态，以及验证信息
     * @param callBack
     */
    public static void authentication(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/authentication.json"), params);
        CommLogger.d("authentication====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }
    /**
     * 保存银行卡的信息
     * @param callBack
     */
    public static void addBankCard(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Although it saves card information, this request carries only the common fields and no
        // card number or bank details.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("bank/bindcard.json"), params);
        CommLogger.d("addBankCard====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }
    /**
     * 查询银行卡信息
     * @param callBack
     */
    public static void queryBankCard(IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Paired with bindcard above; both post to the bank path with only the common fields.
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("bank/bankinfo.json"), params);
        CommLogger.d("queryBankCard====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 提交客户风险征询问卷的评分
     * @param score
     * @param callBack
     */
    public static void saveScore(String score, IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // The survey score goes as a String form field exactly as given; no range or number format
        // is checked here.
        params.add(new BasicNameValuePair("score", score));
        HttpIntent intent = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/savesurvey.json"), params);
        CommLogger.d("saveScore====" + intent.getStringExtra("urL"));
        RequestManager manager = new RequestManager();
        manager.requestByPost(intent, callBack);
    }

    /**
     * 公用参数
     *
     * @return
     */
    private static List<NameValuePair> getBasePostData() {
        // A new list on every call lets each method add its own fields without them leaking into
        // later requests. It is an ArrayList because callers append to it.
        List<NameValuePair> params = new ArrayList<>();
        // The token is read from preferences on every call, so a token stored after login is used
        // from the next request on. If the preference is missing, whatever getPreference returns
        // is sent as is.
        params.add(new BasicNameValuePair("token", CommUtils.getPreference("token")));
        // The version is a fixed literal sent with every request and is not read from any build
        // setting.
        params.add(new BasicNameValuePair("v", "2.1.7"));
        // The preference key is "userId" while the form field is "userid"; changing either name
        // breaks only its own side.
        params.add(new BasicNameValuePair("userid", CommUtils.getPreference("userId")));
        // The three common fields always come first in the list, in the order token, v, userid,
        // ahead of any fields a caller adds.
        return params;
    }
}
