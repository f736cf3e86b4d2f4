/*
 * Builds and sends account, home page, message, sign-in, donation, version and config requests as
 * HTTP POSTs. Each public method starts from getBasePostData, appends its own name-value pairs,
 * and wraps them with the endpoint URL from NorsaLorURLContainer in an HttpIntent. It then logs
 * the intent and hands it, with the caller's callback, to a new RequestManager. Results reach the
 * caller only through that callback, since no method returns a value or keeps state. A few calls
 * pack their arguments into one JSON string under the data key instead of separate pairs.
 */
package com.norsalor.model.home.manager;

import com.norsalor.common.network.HttpIntent;
import com.norsalor.common.network.IRequest;
import com.norsalor.common.network.RequestManager;
import com.norsalor.common.util.CommLogger;
import com.norsalor.common.util.CommUtils;
import com.norsalor.model.NorsaLorURLContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so requests share nothing except the preferences read
 * on each call.
 */
public class HomeNetManager
{

    /**
     * Returns a new mutable list on every call, so each request can append its own pairs without
     * touching another request's list. The token and userId preferences are read at call time, so
     * any change to them shows up in the next request built.
     */
    private static List<NameValuePair> getBasePostData()
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", CommUtils.getPreference("token")));
        // Every request carries this literal v value, fixed in code rather than read at run time.
        params.add(new BasicNameValuePair("v", "2.1.7"));
		params.add(new BasicNameValuePair("userid",CommUtils.getPreference("userId")));
        return params;
    }


    /**
     * 校验token
     */
    public static void requestVerifyToken(IRequest.IRequestCallBack callBack) {

        // Sends only the three base pairs, so the stored token and user id are the whole payload.
        List<NameValuePair> params = getBasePostData();
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/verifytoken.json"), params);
        // The extra read under key urL feeds only the debug log; the request itself goes out
        // through requestByPost.
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        // A new RequestManager per call means no request object is reused between calls.
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 注册验证
     * @param phone
     */
    public static void requestRegisterValidateCode(String phone, String catalog, IRequest.IRequestCallBack callBack) {

        // Posts to the same user/register.json endpoint as requestRegister, but with only phone
        // and catalog added to the base pairs.
        List<NameValuePair> params = getBasePostData();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("catalog", catalog));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/register.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }




    /**
     * 用户注册
     * @param phone
     * @param catalog
     */
    public static void requestRegister(String phone,String catalog,String  username,String  password,String  inviteCode,String  verifyCode,final IRequest.IRequestCallBack callBack) {
        // The pairs go out in list order: the three base pairs first, then phone, catalog,
        // username, password, invitecode and verifycode, each passed through as given.
        List<NameValuePair> params = getBasePostData();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("catalog", catalog));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("invitecode", inviteCode));
        params.add(new BasicNameValuePair("verifycode", verifyCode));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/register.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


    /**
     * 用户登录
     * @param password
     * @param username
     */
    public static void requestLogin(String password, String username,final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Password is added before username; the order matches the list the server receives, not
        // the parameter names' usual order.
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("username", username));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/login.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 注销登录
     * @param userId
     */
    public static void requestLogout(String  userId,final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/logout.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 获取验证码
     * @param telephone
     */
    public static void requestSendValidateCode(String telephone, String imgcode, IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // The phone number is posted under the key telephone here, while the registration calls
        // use phone.
        params.add(new BasicNameValuePair("telephone", telephone));
        params.add(new BasicNameValuePair("imgcode", imgcode));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/sendvalidcode.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


    /**
     * 获取图片验证码
     * @param telephone
     */
    public static void requestGetImageCode(String telephone, IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        params.add(new BasicNameValuePair("telephone", telephone));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/sendImgCode.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 注册校验
     * @param userName
     */
    public static void requestRegisterValidateUserName(String userName,IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        params.add(new BasicNameValuePair("username", userName));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/verifyusername.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


    /**
     * 找回密码
     * @param telephone
     * @param verifycode
     * @param newpass
     * @param surepass
     */
    public static void requestFindPassword(String telephone, String verifycode, String newpass , String  surepass,final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Both newpass and surepass are sent as given; this method does not compare them before
        // posting.
        params.add(new BasicNameValuePair("telephone", telephone));
        params.add(new BasicNameValuePair("verifycode", verifycode));
        params.add(new BasicNameValuePair("newpass", newpass));
        params.add(new BasicNameValuePair("surepass", surepass));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/findpassword.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 判断该手机号是否已经注册
     * @param telephone
     */
    public static void requestDoCheckPhone(String telephone, final IRequest.IRequestCallBack callBack) {

        List<NameValuePair> params = getBasePostData();
        params.add(new BasicNameValuePair("telephone", telephone));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/checktelephone.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


    /**
     * 检验验证码是否正确
     * @param telephone
     * @param verifycode
     */
    public static void requestDoCheckCode(String telephone, String verifycode,final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        params.add(new BasicNameValuePair("telephone", telephone));
        params.add(new BasicNameValuePair("verifycode", verifycode));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("user/checkvalidcode.json"), params);
        // Logs under its own requestDoCheckCode tag instead of the shared requestUpdate prefix,
        // which sets this call apart in the log.
        CommLogger.d("requestDoCheckCode====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 查询 所有key
     */
    public static void requestGetAllconfigkeys(final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // This path has no user/ or system/ prefix, unlike the system/findconfigkey.json path used
        // for a single key.
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("allconfigkeys.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 查询key
     * @param asckey
     */
    public static void requestGetconfigkey(String  asckey,final IRequest.IRequestCallBack callBack) {

        List<NameValuePair> params = getBasePostData();
        // The key to look up is posted as its own pair under asckey, next to the three base pairs.
        params.add(new BasicNameValuePair("asckey", asckey));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("system/findconfigkey.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 获取首页数据
     */
    public static void requestGetHomeData(final IRequest.IRequestCallBack callBack) {

        List<NameValuePair> params = getBasePostData();

        // Like the banner, article list and message list calls below, this sends only the base
        // pairs, so the server can tell users apart only by the stored token and user id.
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("home/homedata.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


    /**
     * 获取首页广告数据
     */
    public static void requestGetBanelList(final IRequest.IRequestCallBack callBack) {

        List<NameValuePair> params = getBasePostData();

        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("banel/showbanel.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 获取首页头条数据
     */
    public static void requestGetArticleList(final IRequest.IRequestCallBack callBack) {

        List<NameValuePair> params = getBasePostData();

        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("article/articlelist.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 获取头条详情
     * @param articleid
     * @param articlekey
     */
    public static void requestGetArticleDetail(Integer articleid,String  articlekey, final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Concatenating with an empty string turns a null articleid into the text null instead of
        // throwing; for example, articleid 7 posts "7".
        params.add(new BasicNameValuePair("articleid", ""+articleid));
        // The article key goes under asckey, the same key name the single-config lookup uses.
        params.add(new BasicNameValuePair("asckey", ""+articlekey));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("article/articledetail.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 获取首页消息数据
     */
    public static void requestGetMessageList(final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();

        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("message/messagelist.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


    /**
     * 发送用户消息已读
     */
    public static void requestsendMessageRead(Integer  msgid,final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Here msgid is a separate pair, whereas requestDeleteMessage nests msgid inside the data
        // JSON.
        params.add(new BasicNameValuePair("msgid", ""+msgid));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("message/markreaded.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


    /**
     * 查看签到信息
     */
    public static void requestDoViewSignInfo( final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("sign/viewsigninfo.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 发送签到
     * @param signflag
     */
    public static void requestSendSignScore(String signflag, final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // signflag is already a String, so the concatenation only changes a null into the text
        // null.
        params.add(new BasicNameValuePair("signflag", ""+signflag));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("sign/sendsignscore.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }

    /**
     * 获取抽奖记录
     */

    public static void requestLotteryRecordList(final IRequest.IRequestCallBack callBack) {
        List<NameValuePair> params = getBasePostData();
        // Sends only the base pairs, so which records come back depends on the stored token and
        // user id.
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("game/lucylist.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


	/*
     * 我要爱心
	 */
    public static void requestGetLoveList(Integer page,Integer size, final IRequest.IRequestCallBack callBack) {
        // Page and size are nested in one JSON object posted as a string under data. For example,
        // page 1 and size 10 give data holding "page":1 and "size":10.
        JSONObject obj = new JSONObject();
		// org.json's put drops the mapping when the value is null, so a null page or size is left
		// out of data rather than sent as null.
		try {
			obj.put("page", page);
            obj.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        List<NameValuePair> params = getBasePostData();
        params.add(new BasicNameValuePair("data", obj.toString()));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("donate/lovelist.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
	}


    /**
     * 立即支持
     */
    public static void requestLoveSupportNow(String name,String loanid,String investamount,Integer flag,String phone,String address,final IRequest.IRequestCallBack callBack){

        // All six arguments travel inside data. A null argument drops its key, so a call with a
        // null address posts data without an address entry.
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);
            obj.put("loanid", loanid);
            obj.put("investamount",investamount);
            obj.put("flag",flag);
            obj.put("phone",phone);
            obj.put("address",address);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = getBasePostData();
        params.add(new BasicNameValuePair("data", obj.toString()));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("donate/affirmsupport.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


    /**
     * 获取爱心详情
     */

    public static void requestGetLoveDetail(Integer loanid, final IRequest.IRequestCallBack callBack){

    // obj is never filled, so data always carries the empty JSON object {} while loanid travels as
    // its own pair.
    JSONObject obj = new JSONObject();

    List<NameValuePair> params = getBasePostData();
     // A null loanid is posted as the text null because of the empty-string concatenation.
     params.add(new BasicNameValuePair("loanid", ""+loanid));
    params.add(new BasicNameValuePair("data", obj.toString()));
    HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("donate/lovedetail.json"), params);
    CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
    new RequestManager().requestByPost(i, callBack);
}


	/*获取版本信息
*/

    public static void getVersionInfo(final IRequest.IRequestCallBack callBack) {

        List<NameValuePair> params = getBasePostData();
        // ostype is the fixed text Android, appended after the base pairs.
        params.add(new BasicNameValuePair("ostype", "Android"));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer
                .getRequestUrl("system/versioninfo.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


    /**
     * 删除消息
     */
    public static void requestDeleteMessage(Integer flag,Integer msgid, final IRequest.IRequestCallBack callBack){

        // flag and msgid go inside data here. For example, flag 1 and msgid 42 post data holding
        // "flag":1 and "msgid":42 as JSON numbers.
        JSONObject obj = new JSONObject();
        try {
            obj.put("flag", flag);
            obj.put("msgid", msgid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = getBasePostData();
        params.add(new BasicNameValuePair("data", obj.toString()));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("message/removemsg.json"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callBack);
    }


}
