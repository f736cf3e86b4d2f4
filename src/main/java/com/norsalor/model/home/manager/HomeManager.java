/*
 * Wraps each request of HomeNetManager in a method that takes the request's arguments plus an
 * ICallBack, and turns the raw response into values for that callback. When a response arrives,
 * the body string from RequestManager.getDataString() goes first through processResult for the
 * success, resultcode and resultmessage envelope. For requests that return data, it also goes
 * through one private parser, which builds its own JSONObject from the same string and reads the
 * payload. Both values go to ICallBack.onSuccess, and a JSONException or transport failure goes to
 * onFailed. The class has no fields, so calls share no state and need no particular order.
 */
package com.norsalor.model.home.manager;

import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.network.IRequest;
import com.norsalor.common.network.RequestManager;
import com.norsalor.common.util.CommLogger;
import com.norsalor.model.ResultVo;
import com.norsalor.model.account.vo.SubmitUrl;
import com.norsalor.model.account.vo.UserVo;
import com.norsalor.model.home.vo.ArticleVo;
import com.norsalor.model.home.vo.AsckeyVo;
import com.norsalor.model.home.vo.HomeVo;
import com.norsalor.model.home.vo.LotteryVo;
import com.norsalor.model.home.vo.LoveDetailVo;
import com.norsalor.model.home.vo.LoveVo;
import com.norsalor.model.home.vo.MessageVo;
import com.norsalor.model.home.vo.SignVo;
import com.norsalor.model.home.vo.UpdateVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home页面所需接口数据
 */
public class HomeManager implements IHomeManager {

    /**
     * Sends a request that takes no arguments and delivers only the envelope. A transport failure
     * passes its reason through unchanged, as in every method here except registerValidate,
     * register and login, which send fixed text instead.
     */
    @Override
    public void verifyToken(final ICallBack callBack) {
        HomeNetManager.requestVerifyToken(new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                // The body is kept as one string and each parser reads it separately, so a body
                // that is not a JSON object fails in processResult and ends in onFailed before
                // onSuccess is ever reached.
                String jsonStr = manager.getDataString();
                try {
                    // A JSONException here is printed and goes to onFailed with the exception
                    // text, as in every handler of this class.
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Forwards phone and catalog as given and returns only the envelope, so the caller learns
     * whether a code was issued from ResultVo.success and its resultMessage.
     */
    @Override
    public void registerValidate(String phone, String catalog, final ICallBack callBack) {
        HomeNetManager.requestRegisterValidateCode(phone, catalog, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                // Fixed text replaces the transport reason, so the caller cannot tell one kind of
                // network failure from another here.
                callBack.onFailed("获取验证码失败");
            }
        });
    }

    /**
     * Forwards all six strings in the order received and, on a response, delivers the envelope
     * together with a UserVo read from the data object, the same pair login produces.
     */
    @Override
    public void register(String phone, String catalog, String username, String password, String inviteCode,
            String verifyCode, final ICallBack callBack) {
        HomeNetManager.requestRegister(phone, catalog, username, password, inviteCode, verifyCode,
                new IRequest.IRequestCallBack() {

                    @Override
                    public void onSuccess(RequestManager manager) {
                        String jsonStr = manager.getDataString();
                        try {
                            // Java evaluates arguments left to right, so processResult parses the
                            // body first and processLoginResult parses it again, and onSuccess
                            // runs only when both finish, which means the caller never receives
                            // half a pair. Example:
                            // {"success":false,"resultcode":"1","resultmessage":"m"} gives a
                            // ResultVo with success false and a blank UserVo, not null.
                            callBack.onSuccess(processResult(jsonStr), processLoginResult(jsonStr));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailed(e.toString());
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        // As in registerValidate, a fixed message hides the transport reason.
                        callBack.onFailed("注册失败");
                    }
                });
    }

    /**
     * Takes password before username and forwards them in that same order; both are String, so
     * swapping them at a call site still compiles.
     */
    @Override
    public void login(String password, String username, final ICallBack callBack) {
        HomeNetManager.requestLogin(password, username, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    // If success is true but the body has no data object, getJSONObject throws
                    // inside processLoginResult, and the caller gets onFailed with the exception
                    // text instead of onSuccess.
                    callBack.onSuccess(processResult(jsonStr), processLoginResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed("登录失败");
            }
        });
    }

    /**
     * Forwards userId and reports only the envelope; the outcome is read from ResultVo.success.
     */
    @Override
    public void logout(String userId, final ICallBack callBack) {
        HomeNetManager.requestLogout(userId, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Sends telephone and code together; the answer is only the envelope.
     */
    @Override
    public void sendValidateCode(String telephone, String code, final ICallBack callBack) {
        HomeNetManager.requestSendValidateCode(telephone, code, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Delivers the envelope and the data field read as a plain string, or null as the second value
     * when success is false.
     */
    @Override
    public void getImageCode(String telephone, final ICallBack callBack) {
        HomeNetManager.requestGetImageCode(telephone, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    // Example: {"success":true,"resultcode":"0","resultmessage":"ok","data":"abc"}
                    // gives "abc" as the second value; when success is false the data key is never
                    // read, so its absence causes no exception.
                    callBack.onSuccess(processResult(jsonStr), processImageCodeDataResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Sends one phone string and returns only the envelope.
     */
    @Override
    public void doCheckPhone(String phone, final ICallBack callBack) {
        HomeNetManager.requestDoCheckPhone(phone, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Sends the phone and the entered code and returns only the envelope.
     */
    @Override
    public void doCheckCode(String phone, String verifycode, final ICallBack callBack) {
        HomeNetManager.requestDoCheckCode(phone, verifycode, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * newPass and surePass are sent as given; nothing here compares them, and the result is only
     * the envelope.
     */
    @Override
    public void findPassword(String telephone, String verifycode, String newPass, String surePass, final ICallBack callBack) {
        HomeNetManager.requestFindPassword(telephone, verifycode, newPass, surePass, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Sends a user name and returns only the envelope.
     */
    @Override
    public void registerUserName(String userName, final ICallBack callBack) {
        HomeNetManager.requestRegisterValidateUserName(userName, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Delivers the envelope and a list of AsckeyVo. The list is gated by the result code rather
     * than by success; see processAllConfigKeys.
     */
    @Override
    public void getAllconfigkeys(final ICallBack callBack) {
        HomeNetManager.requestGetAllconfigkeys(new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processAllConfigKeys(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Reuses processGetKeyResult, so the value reaches the caller as the data field's string, or
     * null when success is false.
     */
    @Override
    public void getValueBykey(String asckey, final ICallBack callBack) {
        HomeNetManager.requestGetconfigkey(asckey, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processGetKeyResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Delivers the envelope and a HomeVo built from the data object, which is a blank HomeVo when
     * success is false.
     */
    @Override
    public void getHomeData(final ICallBack callBack) {
        HomeNetManager.requestGetHomeData(new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processHomeDataResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Delivers the envelope and a list of ArticleVo read from the results array, which is empty
     * when success is false.
     */
    @Override
    public void getArticleList(final ICallBack callBack) {
        HomeNetManager.requestGetArticleList(new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processGetArticleListResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Parsed with the same string reader as getValueBykey, so the detail arrives as the raw data
     * string rather than as an ArticleVo object.
     */
    @Override
    public void getArticleDetail(Integer articleId, String asckey, final ICallBack callBack) {
        HomeNetManager.requestGetArticleDetail(articleId, asckey, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processGetKeyResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Delivers the envelope and a list of MessageVo read from the results array, which is empty
     * when success is false.
     */
    @Override
    public void getMessageList(final ICallBack callBack) {
        HomeNetManager.requestGetMessageList(new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processGetMessageListResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Forwards msgId and returns only the envelope.
     */
    @Override
    public void sendReadMessage(Integer msgId, final ICallBack callBack) {
        HomeNetManager.requestsendMessageRead(msgId, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Forwards signFlag unchanged and returns only the envelope; the result of signing itself is
     * read through doViewSignInfo.
     */
    @Override
    public void sendSignScore(String signFlag, final ICallBack callBack) {
        HomeNetManager.requestSendSignScore(signFlag, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * page and size are passed through without checks; the reply is read from the results array,
     * not from data, and yields an empty list on failure.
     */
    @Override
    public void getLoveList(Integer page, Integer size, final ICallBack callBack) {
        HomeNetManager.requestGetLoveList(page, size, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processGetLoveList(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Forwards loanId and delivers a LoveDetailVo from the data object, which is blank when
     * success is false.
     */
    @Override
    public void getLoveDetail(Integer loanId, final ICallBack callBack) {
        HomeNetManager.requestGetLoveDetail(loanId, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processGetLoveDetail(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Takes no arguments and delivers a SignVo from the data object, which is blank when success
     * is false.
     */
    @Override
    public void doViewSignInfo(final ICallBack callBack) {
        HomeNetManager.requestDoViewSignInfo(new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processSignDataResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Delivers an UpdateVo from the data object, which is blank when success is false, so callers
     * check ResultVo.success before using its fields.
     */
    @Override
    public void getVersionInfo(final ICallBack callBack) {
        HomeNetManager.getVersionInfo(new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processVersionInfoResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Delivers the envelope and a list of LotteryVo read from the results array.
     */
    @Override
    public void getLotteryRecord(final ICallBack callBack) {
        HomeNetManager.requestLotteryRecordList(new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processGetLotteryRecord(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Forwards flag and msgId as Integer objects and returns only the envelope.
     */
    @Override
    public void deleteMessage(Integer flag, Integer msgId, final ICallBack callBack) {
        HomeNetManager.requestDeleteMessage(flag, msgId, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Forwards the six values in the order received, with flag as an Integer and the rest as
     * strings, and delivers a SubmitUrl parsed from the data object.
     */
    @Override
    public void supportNow(String userName, String loanid, String supportAmount, Integer flag, String userPhone, String userAddress,
                           final ICallBack callBack) {
        HomeNetManager.requestLoveSupportNow(userName, loanid, supportAmount, flag, userPhone, userAddress, new IRequest.IRequestCallBack() {

            @Override
            public void onSuccess(RequestManager manager) {
                String jsonStr = manager.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processDoLoveSupportNow(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Rereads the envelope only to decide whether to parse data. The local ResultVo is then
     * dropped, and the caller gets the envelope from the separate processResult call instead.
     */
    private SubmitUrl processDoLoveSupportNow(String jsonData) throws JSONException {
        // Every parser logs the raw body before parsing and its result afterwards through
        // CommLogger.d.
        CommLogger.d("解析前----爱心公益立即支持返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();
        SubmitUrl vo = new SubmitUrl();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            // getString throws when resultcode is missing. Because processResult runs first on the
            // same body, it has already thrown in that case, so this line only matters if the
            // parser is called on its own.
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");

            if (resultVo.success) {
                // parseJSONObject is called on a fresh instance and its return value replaces vo,
                // so the result is whatever that method builds from the data object.
                vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
            }
        }

        CommLogger.d("解析后----爱心公益立即支持返回值：：：" + vo);
        return vo;
    }

    /**
     * Like the other list parsers, it starts from an empty ArrayList, so an unsuccessful envelope
     * yields an empty list rather than null.
     */
    private List<LotteryVo> processGetLotteryRecord(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取获奖记录列表的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        List<LotteryVo> list = new ArrayList<LotteryVo>();
        LotteryVo vo = new LotteryVo();
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                // The prototype vo serves only as the receiver of parseJSONObject, which turns the
                // results array into the returned list.
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }

        CommLogger.d("解析后----获取获奖记录列表的返回值：：：" + vo);
        return list;
    }

    /**
     * Starts from a blank LoveDetailVo, so when success is false the caller still receives an
     * object, with whatever defaults LoveDetailVo has.
     */
    private LoveDetailVo processGetLoveDetail(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取爱心公益详情的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        LoveDetailVo vo = new LoveDetailVo();
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");

            if (resultVo.success) {
                // With success true, a missing data key makes getJSONObject throw, and the handler
                // reports onFailed instead.
                vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
            }
        }

        CommLogger.d("解析后----获取爱心公益详情的返回值：：：" + vo);
        return vo;

    }

    /**
     * Reads the results array, the same key used by the lottery, article and message lists.
     */
    private List<LoveVo> processGetLoveList(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取爱心公益列表的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        List<LoveVo> list = new ArrayList<LoveVo>();
        LoveVo vo = new LoveVo();
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }

        CommLogger.d("解析后----获取爱心公益列表的返回值：：：" + vo);
        return list;
    }

    /**
     * Reads only the envelope fields success, resultcode and resultmessage. A missing key throws
     * JSONException, and every response handler lets it reach its catch block. Every handler
     * calls this first, so its ResultVo is always the first value passed to onSuccess.
     */
    private ResultVo processResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取请求的返回值：：：" + jsonData);

        // Each call builds a new JSONObject, so every response that has a payload is parsed twice:
        // once here and once in its payload parser.
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
        }

        CommLogger.d("解析后----获取请求的返回值：：：" + resultVo);
        return resultVo;
    }

    /**
     * Returns a list of AsckeyVo taken from the asckeylist array, or an empty list when the code
     * check fails.
     */
    private List<AsckeyVo> processAllConfigKeys(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取所有系统配置键的返回值：：：" + jsonData);

        List<AsckeyVo> list = new ArrayList<AsckeyVo>();
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");

            // Gated on resultcode equal to the string "200", not on success.
            // {"success":false,"resultcode":"200",...} still parses asckeylist, while
            // {"success":true,"resultcode":"0",...} returns an empty list. This is the only parser
            // that checks the code.
            if ("200".equals(resultVo.resultCode)) {
                AsckeyVo vo = new AsckeyVo();
                list = vo.parseJSONObject(jsonObject.getJSONArray("asckeylist"));
            }
        }
        CommLogger.d("解析后----获取所有系统配置键的返回值：：：" + list);
        return list;
    }

    /**
     * Shared by getValueBykey and getArticleDetail; returns the data field as a string, or null
     * when success is false.
     */
    private String processGetKeyResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取解析系统配置键的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        String url = null;
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                // Only this branch sets url, so null means the server reported failure, while a
                // JSONException means the body was malformed.
                url = jsonObject.getString("data");
            }
        }
        CommLogger.d("解析后----获取解析系统配置键的返回值：：：" + url);
        return url;
    }

    /**
     * Shared by register and login; builds a UserVo from the data object, or returns a blank one
     * when success is false.
     */
    private UserVo processLoginResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取登录的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        UserVo vo = new UserVo();
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");

            if (resultVo.success) {
                vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
            }
        }

        CommLogger.d("解析后----获取登录的返回值：：：" + vo);
        return vo;
    }

    /**
     * Builds a HomeVo from the data object, or returns a blank one when success is false.
     */
    private HomeVo processHomeDataResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取首页信息的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        HomeVo vo = new HomeVo();
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");

            if (resultVo.success) {
                vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
            }
        }

        CommLogger.d("解析后----获取首页信息的返回值：：：" + vo);
        return vo;
    }

    /**
     * Follows the same steps as processGetKeyResult, reading data as a string and returning null
     * when success is false.
     */
    private String processImageCodeDataResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取首页信息的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        String imageCode = null;
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");

            if (resultVo.success) {
                imageCode = jsonObject.getString("data");
            }
        }

        CommLogger.d("解析后----获取首页信息的返回值：：：" + imageCode);
        return imageCode;
    }

    /**
     * Builds a SignVo from the data object, or returns a blank one when success is false.
     */
    private SignVo processSignDataResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取签到信息的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        SignVo vo = new SignVo();
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");

            if (resultVo.success) {
                vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
            }
        }

        CommLogger.d("解析后----获取签到信息的返回值：：：" + vo);
        return vo;
    }

    /**
     * Creates the ArticleVo receiver only inside the success branch; the method still returns the
     * empty list when success is false.
     */
    private List<ArticleVo> processGetArticleListResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取公告列表的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        List<ArticleVo> list = new ArrayList<ArticleVo>();
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");

            if (resultVo.success) {
                ArticleVo vo = new ArticleVo();
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }

        CommLogger.d("解析后----获取公告列表的返回值：：：" + list);
        return list;
    }

    /**
     * Creates the MessageVo receiver only on success and returns the list parsed from results, or
     * the initial empty list otherwise.
     */
    private List<MessageVo> processGetMessageListResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取消息列表的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        List<MessageVo> list = new ArrayList<MessageVo>();
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");

            if (resultVo.success) {
                MessageVo vo = new MessageVo();
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }

        CommLogger.d("解析后----获取消息列表的返回值：：：" + list);
        return list;
    }

    /**
     * Builds an UpdateVo from the data object, or returns a blank one when success is false; a
     * missing data key on success throws instead.
     */
    private UpdateVo processVersionInfoResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取版本信息的返回值：：：" + jsonData);

        JSONObject jsonObject = new JSONObject(jsonData);
        UpdateVo vo = new UpdateVo();
        ResultVo resultVo = new ResultVo();

        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");

            if (resultVo.success) {
                vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
            }
        }

        CommLogger.d("解析后----获取版本信息的返回值：：：" + vo);
        return vo;
    }
}
