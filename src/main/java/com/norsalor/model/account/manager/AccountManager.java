/*
 * Turns account-related network calls into parsed results for callers. Each public method starts
 * one AccountNetManager request and, in its anonymous IRequest callback, reads the response body
 * as a JSON string. That string goes first to processResult, which yields the ResultVo status, and
 * for most calls also to a private parser that turns the payload into a value object, list, array,
 * string or number. Both results reach the caller's ICallBack.onSuccess together, while transport
 * failures pass their reason straight to onFailed. The class holds no fields, so calls share no
 * state and may run in any order.
 */
package com.norsalor.model.account.manager;

import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.network.IRequest;
import com.norsalor.common.network.RequestManager;
import com.norsalor.common.util.CommLogger;
import com.norsalor.model.ResultVo;
import com.norsalor.model.account.vo.AccountVo;
import com.norsalor.model.account.vo.BankCard;
import com.norsalor.model.account.vo.CashVo;
import com.norsalor.model.account.vo.ContactVo;
import com.norsalor.model.account.vo.DonateVo;
import com.norsalor.model.account.vo.InvestRecordVo;
import com.norsalor.model.account.vo.InvestVo;
import com.norsalor.model.account.vo.MyAccountVo;
import com.norsalor.model.account.vo.RechargeVo;
import com.norsalor.model.account.vo.RedVo;
import com.norsalor.model.account.vo.ScoreConfigVo;
import com.norsalor.model.account.vo.ScoreVo;
import com.norsalor.model.account.vo.SubmitUrl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each two-result callback parses the same response string twice, once in processResult and once
 * in the payload parser, because each parser builds its own JSONObject. The ResultVo a payload
 * parser fills is local and only decides whether the payload is read. A reply whose success flag
 * is false still goes to onSuccess, so callers must inspect the ResultVo; onFailed is reached only
 * through a transport failure or a JSONException.
 */
public class AccountManager implements IAccountManager {

    @Override
    public void queryProvince(final ICallBack callBack) {
        // The anonymous callback captures callBack, so the caller's listener is invoked later,
        // from whatever context AccountNetManager uses to deliver the reply.
        AccountNetManager.requestQueryProvince(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Arguments are evaluated left to right, so processResult runs before
                    // processProvince; if either one throws, onSuccess is skipped. When success is
                    // false, the second argument is null rather than an empty array.
                    callBack.onSuccess(processResult(jsonStr), processProvince(jsonStr));
                } catch (JSONException e) {
                    // A JSONException is printed and goes to onFailed with the exception text, as
                    // in every handler of this class.
                    e.printStackTrace();
                    callBack.onFailed(e.toString());
                }
            }

            @Override
            public void onFailed(String failReason) {
                // A transport-level failure is relayed with its reason text unchanged and no
                // parsing is attempted.
                callBack.onFailed(failReason);
            }
        });
    }

    @Override
    public void getViewContact(final ICallBack callBack) {
        // The contact request takes no arguments here, so which user's contact is returned is
        // settled inside AccountNetManager or the request layer.
        AccountNetManager.requestViewContact(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // On a false success flag the ContactVo is a freshly constructed instance
                    // rather than null, so callers must check the ResultVo to tell an empty
                    // contact from a loaded one.
                    callBack.onSuccess(processResult(jsonStr), processContact(jsonStr));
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

    @Override
    public void saveContact(String ucUserId, String ucPhone, String ucCity,
                            String ucPost, String ucAddress, String ucName,
                            final ICallBack callBack) {
        // The six contact strings are passed on in the order received (user id, phone, city, post,
        // address, name), and nothing is validated at this layer.
        AccountNetManager.requestSaveContact(ucUserId, ucPhone,
                ucCity, ucPost, ucAddress, ucName, new IRequest.IRequestCallBack() {
                    @Override
                    public void onSuccess(RequestManager request) {
                        String jsonStr = request.getDataString();
                        try {
                            // Only the status comes back, so a rejected save still arrives through
                            // onSuccess with success false and the server's resultcode and
                            // resultmessage.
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

    @Override
    public void getAccountinfo(final ICallBack callBack) {
        AccountNetManager.reqeustGetAccountInfo(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // If success is true but data holds no object, getJSONObject throws inside
                    // processGetAccountInfo, and the caller gets onFailed even though the status
                    // itself parsed correctly.
                    callBack.onSuccess(processResult(jsonStr), processGetAccountInfo(jsonStr));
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

    @Override
    public void getMyAccount(final ICallBack callBack) {
        AccountNetManager.reqeustGetMyAccountInfo(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The second argument is a MyAccountVo built from the data object, or an empty
                    // MyAccountVo when the status reports failure.
                    callBack.onSuccess(processResult(jsonStr), processGetMyAccountInfo(jsonStr));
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

    @Override
    public void modifyUserPwd(String newPwd, String sureNewPwd, final ICallBack callBack) {
        // Both password strings are forwarded unchanged; this layer does not compare them, so any
        // mismatch check must happen on the server or in the caller.
        AccountNetManager.requestModifyUserPwd(newPwd, sureNewPwd, new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The reply is reduced to its status alone, so onSuccess gets a single
                    // ResultVo argument.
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

    @Override
    public void getInvestList(final ICallBack callBack) {
        AccountNetManager.requestGetInvestList(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Yields a List of InvestVo read from the top-level results array, which is
                    // empty, not null, when success is false.
                    callBack.onSuccess(processResult(jsonStr), processInvestRecordResult(jsonStr));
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

    @Override
    public void getInvestRecordList(Integer state, Integer page, Integer size, final ICallBack callBack) {
        // state, page and size are forwarded as given, so paging is controlled entirely by the
        // caller's values and the server.
        AccountNetManager.requestGetInvestRecordList(state, page, size, new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // progressInvestRecordList reads the results array into InvestRecordVo items;
                    // a true flag without a results array makes getJSONArray throw, which routes
                    // to onFailed.
                    callBack.onSuccess(processResult(jsonStr), progressInvestRecordList(jsonStr));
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

    @Override
    public void getRechargeList(final ICallBack callBack) {
        AccountNetManager.requestGetRechargeList(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The second argument is a List of RechargeVo from the results array, empty
                    // when the server reports failure.
                    callBack.onSuccess(processResult(jsonStr), processRechargeListResult(jsonStr));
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

    @Override
    public void getToCashList(final ICallBack callBack) {
        AccountNetManager.requestToCashList(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Withdrawal history arrives as a List of CashVo parsed from results, with the
                    // same empty-list default on a false flag.
                    callBack.onSuccess(processResult(jsonStr), processToCashListResult(jsonStr));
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

    @Override
    public void getDonateHistory(final ICallBack callBack) {
        AccountNetManager.requestGetDonateHistory(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Donation history becomes a List of DonateVo; the list and the status come
                    // from two separate parses of jsonStr.
                    callBack.onSuccess(processResult(jsonStr), processDonateHistoryResult(jsonStr));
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

    @Override
    public void uploadImg(String imgUrl, final ICallBack callBack) {
        // The imgUrl string is handed on as is; whatever upload work happens is inside
        // AccountNetManager, and only the status is returned here.
        AccountNetManager.requestUploadImg(imgUrl, new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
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
                callBack.onFailed(failReason);
            }
        });
    }

    @Override
    public void getScoreHistory(final ICallBack callBack) {
        AccountNetManager.requestGetScoreHistory(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The ScoreVo list comes from the results array, and a false flag yields an
                    // empty list.
                    callBack.onSuccess(processResult(jsonStr), processScoreHistoryResult(jsonStr));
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

    @Override
    public void getScoreConfig(final ICallBack callBack) {
        AccountNetManager.requestGetScoreredConfig(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Score configuration rules come back as a List of ScoreConfigVo from results,
                    // empty when success is false.
                    callBack.onSuccess(processResult(jsonStr), processScoreConfigResult(jsonStr));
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

    @Override
    public void getScoreTotal(final ICallBack callBack) {
        AccountNetManager.requestGetScoreTotal(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The second argument is a two-element String array, username first and score
                    // total second, which stays {"", ""} when success is false.
                    callBack.onSuccess(processResult(jsonStr), processScoreTotalResult(jsonStr));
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

    @Override
    public void sendScoreRed(final ICallBack callBack) {
        AccountNetManager.requestSendScoreRed(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Only the status is returned, so the caller learns the outcome of the
                    // score-to-red request from ResultVo alone.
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

    @Override
    public void getScoreToLucky(final ICallBack callBack) {
        AccountNetManager.requestScoreToLucky(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The reply is reduced to its ResultVo; no count is extracted from data in
                    // this callback.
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

    @Override
    public void getRedHistory(final ICallBack callBack) {
        AccountNetManager.requestGetRedHistory(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Red history is parsed into a List of RedVo from results; processResult runs
                    // first, so a malformed status key stops it before the list parse.
                    callBack.onSuccess(processResult(jsonStr), processRedHistoryResult(jsonStr));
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

    @Override
    public void checkSign(final ICallBack callBack) {
        // The request method name is used exactly as AccountNetManager declares it.
        AccountNetManager.requestChechSign(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The sign check answers with status only; the caller reads the result from
                    // success, resultcode and resultmessage.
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

    @Override
    public void sendSignScore(final ICallBack callBack) {
        AccountNetManager.requestSendSignScore(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Sending sign-in score likewise yields just a ResultVo, and a false flag
                    // still lands in onSuccess.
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

    @Override
    public void getViewSignCount(final ICallBack callBack) {
        AccountNetManager.requestGetSignCount(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The sign count is a String read from the top-level resultsigncount key, or
                    // an empty string when success is false.
                    callBack.onSuccess(processResult(jsonStr), processSignCountResult(jsonStr));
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

    @Override
    public void getLottery(final ICallBack callBack) {
        AccountNetManager.requestGetLottery(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // processGetLottery reads data whatever the success flag says, so a reply
                    // without a data key reaches onFailed even when the server reports a refusal.
                    callBack.onSuccess(processResult(jsonStr), processGetLottery(jsonStr));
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

    @Override
    public void getLucyTimes(final ICallBack callBack) {
        AccountNetManager.requestGetLucyTimes(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The available count is an int taken from data, defaulting to 0 on a false
                    // flag, so 0 alone does not show whether the call succeeded.
                    callBack.onSuccess(processResult(jsonStr), processLucyTimes(jsonStr));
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

    @Override
    public void doAccountrecharge(BigDecimal amount, String bankCode, final ICallBack callBack) {
        // The amount travels as a BigDecimal together with the bank code; the reply is parsed into
        // a SubmitUrl from the data object.
        AccountNetManager.requestDoAccountrecharge(amount, bankCode, new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    callBack.onSuccess(processResult(jsonStr), processDoAccountrecharge(jsonStr));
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

    @Override
    public void doAccountWithdraw(String amount, final ICallBack callBack) {
        AccountNetManager.requestDoWithdraw(amount, new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Unlike recharge, the withdraw amount arrives as a String and is forwarded
                    // without conversion; a successful reply yields a SubmitUrl, otherwise an
                    // empty one.
                    callBack.onSuccess(processResult(jsonStr), processDoAccountWithdraw(jsonStr));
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

    @Override
    public void sendMailCode(String userMail, final ICallBack callBack) {
        // The mail address is passed to AccountNetManager.sendMailCode, and only the status comes
        // back.
        AccountNetManager.sendMailCode(userMail, new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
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
                callBack.onFailed(failReason);
            }
        });

    }

    @Override
    public void changeMail(String verifyCode, String userMail, final ICallBack callBack) {
        // verifyCode and userMail are forwarded in that order to AccountNetManager.changeMail.
        AccountNetManager.changeMail(verifyCode, userMail, new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The second argument is a two-element array of username then useremail, whose
                    // slots stay null when success is false.
                    callBack.onSuccess(processResult(jsonStr), processChangeMailResult(jsonStr));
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

    @Override
    public void viewUserMail(final ICallBack callBack) {
        AccountNetManager.viewUserMail(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Same array layout as changeMail: index 0 is username, index 1 is useremail,
                    // both null on a false flag.
                    callBack.onSuccess(processResult(jsonStr), processUserMailResult(jsonStr));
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

    @Override
    public void authInfo(final ICallBack callBack) {
        AccountNetManager.authInfo(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The second argument is a six-element String array read from data; see
                    // processAuthInfoResult for the index of each field.
                    callBack.onSuccess(processResult(jsonStr), processAuthInfoResult(jsonStr));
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

    @Override
    public void authentication(final ICallBack callBack) {
        AccountNetManager.authentication(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The authentication reply carries a SubmitUrl in data, read only when success
                    // is true.
                    callBack.onSuccess(processResult(jsonStr), processAuthResult(jsonStr));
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

    @Override
    public void addBankCard(final ICallBack callBack) {
        AccountNetManager.addBankCard(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // Binding a bank card also yields a SubmitUrl, empty when the server reports
                    // failure.
                    callBack.onSuccess(processResult(jsonStr), processAddBankCardResult(jsonStr));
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

    @Override
    public void queryBankCard(final ICallBack callBack) {
        AccountNetManager.queryBankCard(new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
                String jsonStr = request.getDataString();
                try {
                    // The queried card arrives as a BankCard from data, or as an empty BankCard
                    // when success is false.
                    callBack.onSuccess(processResult(jsonStr), processqueryBankCardResult(jsonStr));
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

    @Override
    public void saveSurvey(String score, final ICallBack callBack) {
        // The score string is sent through AccountNetManager.saveScore, and the caller receives
        // only the ResultVo.
        AccountNetManager.saveScore(score, new IRequest.IRequestCallBack() {
            @Override
            public void onSuccess(RequestManager request) {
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
                callBack.onFailed(failReason);
            }
        });
    }

    /**
     * Like every parser here, it throws JSONException when success, resultcode or resultmessage is
     * absent, and the calling callback turns that into onFailed.
     */
    private BankCard processqueryBankCardResult(String jsonData) throws JSONException {
        // The raw reply is logged before parsing and the resulting object afterwards, so both
        // appear in the debug log for each call.
        CommLogger.d("解析前----查询银行卡返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();
        BankCard vo = new BankCard();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                // The return value of parseJSONObject replaces vo, so whatever that method returns
                // is what the caller receives.
                vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
            }
        }
        CommLogger.d("解析后----查询银行卡返回值：：：" + vo);
        return vo;
    }

    /**
     * Reads the data object into a SubmitUrl when success is true; otherwise the freshly
     * constructed SubmitUrl is returned unchanged.
     */
    private SubmitUrl processAddBankCardResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----绑定银行卡返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();
        SubmitUrl vo = new SubmitUrl();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
            }
        }
        CommLogger.d("解析后----绑定银行卡返回值：：：" + vo);
        return vo;
    }

    /**
     * Same shape as the bank card parsers: status keys first, then the data object into a
     * SubmitUrl only on success.
     */
    private SubmitUrl processAuthResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----实名认证(开户)返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();
        SubmitUrl vo = new SubmitUrl();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
            }
        }
        CommLogger.d("解析后----实名认证(开户)返回值：：：" + vo);
        return vo;
    }

    /**
     * Builds the status every callback reports by copying success, resultcode and resultmessage
     * from the top-level object; a false success is returned normally, not thrown.
     */
    private ResultVo processResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取请求返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
        }
        CommLogger.d("解析后----获取请求返回值：：：" + resultVo);
        return resultVo;
    }

    /**
     * The InvestVo created here serves only as the receiver for parseJSONObject on the results
     * array; its own fields are not read afterwards.
     */
    private List<InvestVo> processInvestRecordResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取投资记录的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        List<InvestVo> list = new ArrayList<InvestVo>();
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                InvestVo vo = new InvestVo();
                // If success is true but results is absent or not an array, getJSONArray throws
                // and the empty default list is never returned.
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }
        CommLogger.d("解析后----获取投资记录的返回值：：：" + list);
        return list;
    }

    /**
     * Reads results into RechargeVo items when success is true; otherwise the new empty ArrayList
     * is returned.
     */
    private List<RechargeVo> processRechargeListResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取充值记录的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        List<RechargeVo> list = new ArrayList<RechargeVo>();
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                RechargeVo vo = new RechargeVo();
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }
        CommLogger.d("解析后----获取充值记录的返回值：：：" + list);
        return list;
    }

    /**
     * Same pattern for withdrawal records: a throwaway CashVo parses the results array, and a
     * false flag leaves the list empty.
     */
    private List<CashVo> processToCashListResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取提现记录的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        List<CashVo> list = new ArrayList<CashVo>();
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                CashVo vo = new CashVo();
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }
        CommLogger.d("解析后----获取提现记录的返回值：：：" + list);
        return list;
    }

    /**
     * Donation records are produced by DonateVo.parseJSONObject over results, and the log line
     * afterwards records the parsed list.
     */
    private List<DonateVo> processDonateHistoryResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取捐赠记录的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        List<DonateVo> list = new ArrayList<DonateVo>();
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                DonateVo vo = new DonateVo();
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }
        CommLogger.d("解析后----获取捐赠记录的返回值：：：" + list);
        return list;
    }

    /**
     * Score history uses the same results array key as the other list parsers, with an empty list
     * on a false flag.
     */
    private List<ScoreVo> processScoreHistoryResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取积分历史查询（含积分查询）的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        List<ScoreVo> list = new ArrayList<ScoreVo>();
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                ScoreVo vo = new ScoreVo();
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }
        CommLogger.d("解析后----获取积分历史查询（含积分查询）的返回值：：：" + list);
        return list;
    }

    /**
     * Score exchange rules are read from results into ScoreConfigVo items only when the status is
     * successful.
     */
    private List<ScoreConfigVo> processScoreConfigResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取积分兑换红包规则的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        List<ScoreConfigVo> list = new ArrayList<ScoreConfigVo>();
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                ScoreConfigVo vo = new ScoreConfigVo();
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }
        CommLogger.d("解析后----获取积分兑换红包规则的返回值：：：" + list);
        return list;
    }

    private String[] processScoreTotalResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取用户积分总数的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        // Both slots start as empty strings, so a false flag returns {"", ""} rather than nulls,
        // unlike the mail parsers below.
        String[] result = {"", ""};
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                // data is read as text and parsed again into its own JSONObject, so its text must
                // form a JSON object or a JSONException follows.
                JSONObject jo = new JSONObject(jsonObject.getString("data"));
                result[0] = jo.getString("username");
                result[1] = jo.getString("resultscoretotal");
            }
        }
        CommLogger.d("解析后----获取用户积分总数的返回值：：：" + result);
        return result;
    }

    /**
     * Returns the sign count as text, defaulting to an empty string when success is false.
     */
    private String processSignCountResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取本月签到次数的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        String resultSignCount = "";
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                // The count is taken from the top level of the reply, not from inside data as in
                // most other parsers here.
                resultSignCount = jsonObject.getString("resultsigncount");
            }
        }
        CommLogger.d("解析后----获取本月签到次数的返回值：：：" + resultSignCount);
        return resultSignCount;
    }

    /**
     * Red records are parsed from results into RedVo items; the default empty list covers the
     * failure case.
     */
    private List<RedVo> processRedHistoryResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取红包历史查询（含红包查询）的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        List<RedVo> list = new ArrayList<RedVo>();
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                RedVo vo = new RedVo();
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }
        CommLogger.d("解析后----获取红包历史查询（含红包查询）的返回值：：：" + list);
        return list;
    }

    /**
     * Reads results into InvestRecordVo items for the paged investment record call; the list is
     * empty on a false flag.
     */
    private List<InvestRecordVo> progressInvestRecordList(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取账户投资记录列表的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        List<InvestRecordVo> list = new ArrayList<InvestRecordVo>();
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                InvestRecordVo vo = new InvestRecordVo();
                list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
            }
        }
        CommLogger.d("解析后----获取账户投资记录列表的返回值：：：" + list);
        return list;
    }

    private String[] processProvince(String jsonData)
            throws JSONException
    {
        CommLogger.d("解析前----获取地区查询的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        // strA stays null unless success is true, which is the only parser here that returns null
        // for the whole result.
        String[] strA = null;
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null)
        {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success)
            {
                // The results value is taken as text and split by hand: quotes are stripped, the
                // first and last characters dropped, and the rest split on commas. For a results
                // array of "A" and "B", the text ["A","B"] becomes [A,B], then A,B, then {"A",
                // "B"}.
                String strArray = jsonObject.getString("results");
                strArray = strArray.replace("\"", "");
                // An empty results array gives the text [], which becomes an empty string, and
                // splitting that yields a one-element array holding an empty string, not a
                // zero-length array. Any comma or quote inside a name is also split or stripped by
                // this text handling.
                strA = strArray.substring(1, strArray.length() - 1).split(",");
            }
        }
        CommLogger.d("解析后----获取地区查询的返回值的返回值：：：" + strA);
        return strA;
    }

    /**
     * Reads the data object into a ContactVo on success; otherwise the new empty ContactVo is
     * returned.
     */
    private ContactVo processContact(String jsonData)
            throws JSONException
    {
        CommLogger.d("解析前----获取联系地址查看的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ContactVo vo = new ContactVo();
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null)
        {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success)
            {
                vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
            }
        }
        CommLogger.d("解析后----获取联系地址查看的返回值：：：" + vo);
        return vo;
    }

    private int processScoreToLucky(String jsonData)
            throws JSONException
    {
        CommLogger.d("解析前----积分兑换抽奖机会返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        int luckyCount = 0;
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null)
        {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success)
            {
                luckyCount = jsonObject.getInt("data");
            }
        }
        CommLogger.d("解析后----积分兑换抽奖机会的返回值：：：" + luckyCount);
        return luckyCount;
    }

    private String processGetLottery(String jsonData)
            throws JSONException
    {
        // The reply's data value is returned as text, and resultStr starts as an empty string.
        CommLogger.d("解析前----游戏送红包返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        String resultStr = "";
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null)
        {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            // This read is not gated by the success flag, so a reply without data throws here
            // whatever the status says.
            resultStr = jsonObject.getString("data");
        }
        CommLogger.d("解析后----游戏送红包返回值：：：" + resultStr);
        return resultStr;
    }

    /**
     * Returns the data value as an int on success and 0 otherwise; getInt throws if data is
     * present but not numeric.
     */
    private int processLucyTimes(String jsonData)
            throws JSONException
    {
        CommLogger.d("解析前----可用抽奖次数的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        int luckyTimes = 0;
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null)
        {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success)
            {
                // Only reached when success is true, so a failed reply without data still parses
                // without error.
                luckyTimes = jsonObject.getInt("data");
            }
        }
        CommLogger.d("解析后----可用抽奖次数的返回值：：：" + luckyTimes);
        return luckyTimes;
    }

    /**
     * Parses the recharge reply into a SubmitUrl from data, leaving the default instance in place
     * when success is false.
     */
    private SubmitUrl processDoAccountrecharge(String jsonData)
            throws JSONException
    {
        CommLogger.d("解析前----账户充值返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();
        SubmitUrl vo = new SubmitUrl();
        if (jsonObject != null)
        {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success)
            {
                vo = vo.parseJSONObject(jsonObject
                        .getJSONObject("data"));
            }
        }
        CommLogger.d("解析后----账户充值返回值：：：" + vo);
        return vo;
    }

    /**
     * Withdraw uses the same layout as recharge: status keys, then the data object into a
     * SubmitUrl on success.
     */
    private SubmitUrl processDoAccountWithdraw(String jsonData)
            throws JSONException
    {
        CommLogger.d("解析前----账户提现返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();
        SubmitUrl vo = new SubmitUrl();
        if (jsonObject != null)
        {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success)
            {
                vo = vo.parseJSONObject(jsonObject
                        .getJSONObject("data"));
            }
        }
        CommLogger.d("解析后----账户提现返回值：：：" + vo);
        return vo;
    }

    /**
     * Builds an AccountVo from data when success is true; a true flag with no data object throws
     * and leads to onFailed.
     */
    private AccountVo processGetAccountInfo(String jsonData)
            throws JSONException
    {
        CommLogger.d("解析前----查看账户信息返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();
        AccountVo vo = new AccountVo();
        if (jsonObject != null)
        {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success)
            {
                vo = vo.parseJSONObject(jsonObject
                        .getJSONObject("data"));
            }
        }
        CommLogger.d("解析后----查看账户信息返回值：：：" + vo);
        return vo;
    }

    /**
     * Same pattern for MyAccountVo, with the freshly constructed instance returned on a false
     * flag.
     */
    private MyAccountVo processGetMyAccountInfo(String jsonData)
            throws JSONException
    {
        CommLogger.d("解析前----我的账户返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        ResultVo resultVo = new ResultVo();
        MyAccountVo vo = new MyAccountVo();
        if (jsonObject != null)
        {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success)
            {
                vo = vo.parseJSONObject(jsonObject
                        .getJSONObject("data"));
            }
        }
        CommLogger.d("解析后----我的账户返回值：：：" + vo);
        return vo;
    }




    private String[] processChangeMailResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取认证与修改邮箱的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        // Both slots start null, so a false flag returns {null, null}, unlike the empty strings of
        // processScoreTotalResult.
        String[] result = new String[2];
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                // data is read as text and parsed into its own JSONObject; a missing username or
                // useremail key throws.
                JSONObject jo = new JSONObject(jsonObject.getString("data"));
                result[0] = jo.getString("username");
                result[1] = jo.getString("useremail");
            }
        }
        CommLogger.d("解析后----获取认证与修改邮箱的返回值：：：" + result);
        return result;
    }


    private String[] processUserMailResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取查询绑定邮箱的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        // Same two-slot layout and null defaults as processChangeMailResult: index 0 username,
        // index 1 useremail.
        String[] result = new String[2];
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                JSONObject jo = new JSONObject(jsonObject.getString("data"));
                result[0] = jo.getString("username");
                result[1] = jo.getString("useremail");
            }
        }
        CommLogger.d("解析后----获取查询绑定邮箱的返回值：：：" + result);
        return result;
    }

    private String[] processAuthInfoResult(String jsonData) throws JSONException {
        CommLogger.d("解析前----获取查询实名认证信息的返回值：：：" + jsonData);
        JSONObject jsonObject = new JSONObject(jsonData);
        // Six slots that stay null when success is false; the callback passes the array on
        // unchanged.
        String[] result = new String[6];
        ResultVo resultVo = new ResultVo();
        if (jsonObject != null) {
            resultVo.success = jsonObject.getBoolean("success");
            resultVo.resultCode = jsonObject.getString("resultcode");
            resultVo.resultMessage = jsonObject.getString("resultmessage");
            if (resultVo.success) {
                JSONObject jo = new JSONObject(jsonObject.getString("data"));
                // Index order is fixed: 0 userrealname, 1 userphone, 2 username, 3 userdocno, 4
                // nameisproven, 5 userissurveyed. Any missing key throws, so a partial data object
                // fails the whole call.
                result[0] = jo.getString("userrealname");
                result[1] = jo.getString("userphone");
                result[2] = jo.getString("username");
                result[3] = jo.getString("userdocno");
                result[4] = jo.getString("nameisproven");
                result[5] = jo.getString("userissurveyed");
            }
        }
        CommLogger.d("解析后----获取查询实名认证信息的返回值：：：" + result);
        return result;
    }
}
