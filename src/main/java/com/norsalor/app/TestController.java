/*
 * Controller for a debug screen that maps button ids to single calls on the manager layer, each
 * with fixed argument values. Every call reaches the home, invest or account manager through
 * NorsaLorManagerFactory and passes an anonymous ICallBack. In onSuccess, msg[0] is cast to a
 * ResultVo and its resultMessage is shown as a toast; some calls also read a second payload from
 * msg[1]. onFailed is empty in every callback, so a failure shows nothing, and a few methods store
 * a userId preference before making their call.
 */
package com.norsalor.app;

import android.view.View;

import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommLogger;
import com.norsalor.common.util.CommUtils;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.SubmitUrl;
import com.norsalor.model.invest.vo.LoanVo;

import java.math.BigDecimal;
import java.util.List;

public class TestController extends BaseController {

    /**
     * 构造方法，必须调用父类的构造方法
     * 
     * @param act
     */
    public TestController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View v) {
        // Dispatches on the view id. Ids not listed here are ignored.
        switch (v.getId()) {
        case R.id.btn5:
            testSendValidcode();
            break;
        case R.id.btn2:
            testRegister();
            break;
        case R.id.btn3:
            testLogin();
            break;
        case R.id.btn4:
            testLogout();
            break;
        case R.id.btn6:
            testFindpassword();
            break;
        case R.id.btn7:
            testVerifyusername();
            break;
        case R.id.btn8:
            testLoanlist();
            break;
        case R.id.btn10:
            testCheckTelephone();
            break;
        case R.id.btn11:
            testLoanDetail();
            break;
        case R.id.btn12:
            testLoanInvestRecord();
            break;
        case R.id.btn13:
            testFindloanavailablered();
            break;
        case R.id.btn9:
            testDoAccountrecharge();
            break;
        }
    }

    /**
     * 测试手机号校验
     */
    private void testRegisterValidate() {
        String phone = "13800000000";
        String catalog = "028";
        // Asks the home manager to validate a phone number under a catalog code. The same message
        // is toasted whether success is true or false.
        NorsaLorManagerFactory.getHomeManager().registerValidate(phone, catalog, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                // msg[0] is cast without checking length or type, so this callback expects the
                // manager to always pass a ResultVo first.
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
    }

    /**
     * 测试注册
     */
    private void testRegister() {
        String phone = "13800000000";
        String catalog = "029";
        String userName = "testuser";
        String password = "123456";
        String inviteCode = "358870";
        String verifyCode = "358870";
        // Arguments are positional and go in the order phone, catalog, userName, password,
        // inviteCode, verifyCode.
        NorsaLorManagerFactory.getHomeManager().register(phone, catalog, userName, password, inviteCode, verifyCode, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
    }

    /**
     * 测试登录
     */
    private void testLogin() {
        String userName = "testuser";
        String password = "123456";
        // The password is passed before the user name, the reverse of the order of the local
        // variables.
        NorsaLorManagerFactory.getHomeManager().login(password, userName, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
    }

    /**
     * 测试退出登录
     */
    private void testLogout() {
        String userId = "12321314324321423";
        // Logs out by passing a fixed user id string.
        NorsaLorManagerFactory.getHomeManager().logout(userId, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
    }

    /**
     * 测试发送验证码
     */
    private void testSendValidcode() {
        String phone = "13800000000";
        String code = "123456";
        // Requests that a validation code be sent for the phone, passing the code value along with
        // it.
        NorsaLorManagerFactory.getHomeManager().sendValidateCode(phone, code, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
    }

    /**
     * 测试检测手机号是否可用
     */
    private void testCheckTelephone() {
        String phone = "13800000000";
        // Checks whether the phone number can be used. The result message is toasted on both
        // outcomes.
        NorsaLorManagerFactory.getHomeManager().doCheckPhone(phone, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
    }

    /**
     * 测试找回密码
     */
    private void testFindpassword() {
        String telephone = "13800000000";
        String verifycode = "258050";
        String newpass = "567890";
        String surepass = "567890";

        // The new password and its confirmation are passed separately; here both hold the same
        // value.
        NorsaLorManagerFactory.getHomeManager().findPassword(telephone, verifycode, newpass, surepass, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
    }

    /**
     * test 测试检测用户名是否可用
     * 
     */
    private void testVerifyusername() {

        String username = "testuser";

        // Checks whether the user name is available by calling registerUserName with that name.
        NorsaLorManagerFactory.getHomeManager().registerUserName(username, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
    }

    /**
     * test 获得借贷列表
     * 
     */
    private void testLoanlist() {

        // Requests page 1 with 5 items per page. The three filter codes are passed as the trailing
        // comments describe.
        int page = 1;
        int size = 5;
        int loantype = 9;// 不区分
        int loanrate = 1;// 全部年化利率
        int loanperiod = 1;// 全部借款期限

        NorsaLorManagerFactory.getInvestManager().getLoanList(page, size, loantype, loanrate, loanperiod, new ICallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    // On success, msg[1] holds the loan list. The cast is unchecked, which is why
                    // the warning is suppressed, and an element of the wrong type would only fail
                    // where that element is used.
                    List<LoanVo> loanVoList = (List<LoanVo>) msg[1];

                    // On success the list goes only to the debug log through its toString; no
                    // toast is shown.
                    CommLogger.d("投资列表（带筛选）============" + loanVoList);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });

    }

    /**
     * test 充值（线上支付）
     * 
     */
    private void testDoAccountrecharge() {
        // The userId preference is written before doAccountrecharge is called.
        CommUtils.savePreference("userId", "513");
        // Building the amount from a string keeps the value exact, unlike a double.
        BigDecimal amount = new BigDecimal("10000");
        // The second argument is an empty string.
        NorsaLorManagerFactory.getAccountManager().doAccountrecharge(amount, "", new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                    // msg[1] is read as a SubmitUrl only on the success branch.
                    SubmitUrl url = (SubmitUrl) msg[1];
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });

    }

    /**
     * test 借款详情
     * 
     */
    private void testLoanDetail() {
        Integer loanId = 512;

        // Fetches one loan's details. Only the status message is shown.
        NorsaLorManagerFactory.getInvestManager().getLoanDetail(loanId, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
    }

    /**
     * test 获取标的投资记录
     * 
     */
    private void testLoanInvestRecord() {
        Integer loanId = 512;

        // Fetches the investment records for the loan. On success, msg[1] is read as a raw List.
        NorsaLorManagerFactory.getInvestManager().getLoanInvestRecord(loanId, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                    List investRecordVo_list = (List) msg[1];

                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {
            }
        });
    }

    /**
     * test 获取标的可用红包
     * 
     */
    private void testFindloanavailablered() {

        // The userId preference is set before asking which red packets this loan can use.
        CommUtils.savePreference("userId", "513");
        Integer loanId = 514;

        // getFindRed returns the usable red packets; on success they arrive in msg[1] as a raw
        // List.
        NorsaLorManagerFactory.getInvestManager().getFindRed(loanId, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(resultVo.resultMessage);
                    List redBagVo_list = (List) msg[1];

                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
    }

}
