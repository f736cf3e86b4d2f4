package com.norsalor.model.account.manager;

import com.norsalor.common.manager.ICallBack;

import java.math.BigDecimal;

/**
 * Callback-based account operations. Each method has a static counterpart in AccountNetManager
 * with the same argument list and types: recharge takes a BigDecimal amount while withdraw takes a
 * String, and getInvestRecordList takes boxed Integers, so a null can be passed. Names differ in
 * places, for example saveSurvey here and saveScore there, getScoreConfig here and
 * requestGetScoreredConfig there. Callbacks here are ICallBack, not the IRequest.IRequestCallBack
 * those request methods take, so calling them from here needs an adapter between the two callback
 * types. No method returns a value; results arrive only through the callback.
 */
public interface IAccountManager {
    /**
     * 查询所有省份
     * @param callBack
     */
    void queryProvince(ICallBack callBack);

    /**
     * 查看所有保存的联系方式
     * @param callBack
     */
    void getViewContact(ICallBack callBack);

    /**
     * 新增或保存联系方式
     * @param ucUserId
     * @param ucPhone
     * @param ucCity
     * @param ucPost
     * @param ucAddress
     * @param ucName
     * @param callBack
     */
    void saveContact(String ucUserId, String ucPhone, String ucCity, String ucPost, String ucAddress, String ucName, ICallBack callBack);

    /**
     * 获取用户账户信息
     * @param callBack
     */
    void getAccountinfo(ICallBack callBack);

    /**
     * 获取户账信息富集的方法
     * @param callBack
     */
    void getMyAccount(ICallBack callBack);

    /**
     * 修改用户密码
     * @param newPwd
     * @param sureNewPwd
     * @param callBack
     */
    void modifyUserPwd(String newPwd, String sureNewPwd,
                       ICallBack callBack);

    /**
     * 获取账户已投金额和未投
     * @param callBack
     */
    void getInvestList(ICallBack callBack);

    /**
     * 获取充值记录
     * @param callBack
     */
    void getRechargeList(ICallBack callBack);

    /**
     * 获取提现记录
     * @param callBack
     */
    void getToCashList(ICallBack callBack);

    /**
     * 获取捐赠历史
     * @param callBack
     */
    void getDonateHistory(ICallBack callBack);

    /**
     * 上传头像信息
     * @param imgUrl
     * @param callBack
     */
    void uploadImg(String imgUrl, ICallBack callBack);

    /**
     * 获取积分历史记录
     * @param callBack
     */
    void getScoreHistory(ICallBack callBack);

    /**
     * 获取积分红包相关的信息
     * @param callBack
     */
    void getScoreConfig(ICallBack callBack);

    /**
     * 获取积分总数
     * @param callBack
     */
    void getScoreTotal(ICallBack callBack);

    /**
     * 发送抢积分红包的请求
     * @param callBack
     */
    void sendScoreRed(ICallBack callBack);

    /**
     * 使用积分兑换抽奖机会
     * @param callBack
     */
    void getScoreToLucky(ICallBack callBack);

    /**
     * 获取红包历史
     * @param callBack
     */
    void getRedHistory(ICallBack callBack);

    /**
     * 检查签到信息
     * @param callBack
     */
    void checkSign(ICallBack callBack);

    /**
     * 获取签到相关的信息
     * @param callBack
     */
    void getViewSignCount(ICallBack callBack);

    /**
     * 执行签到
     * @param callBack
     */
    void sendSignScore(ICallBack callBack);

    /**
     * 获取积奖券
     * @param callBack
     */
    void getLottery(ICallBack callBack);

    /**
     * 充值
     * @param amount
     * @param bankCode
     * @param callBack
     */
    void doAccountrecharge(BigDecimal amount, String bankCode, ICallBack callBack);

    /**
     * 提现
     * @param amount
     * @param callBack
     */
    void doAccountWithdraw(String amount, ICallBack callBack);

    /**
     * 获取当前抽奖次数
     * @param callBack
     */
    void getLucyTimes(ICallBack callBack);

    /**
     * 获取已投资记录不同阶段的数据
     * @param state
     * @param page
     * @param size
     * @param callBack
     */
    void getInvestRecordList(Integer state, Integer page, Integer size, ICallBack callBack);

    /**
     * 发送验证码
     * @param usermail
     * @param callBack
     */
    void sendMailCode(String usermail, ICallBack callBack);

    /**
     * 修改邮箱
     * @param verifycode
     * @param usermail
     * @param callBack
     */
    void changeMail(String verifycode, String usermail, ICallBack callBack);

    /**
     * 查看绑定邮箱
     * @param callBack
     */
    void viewUserMail(ICallBack callBack);

    /**
     * 获取是否已实名验证的状态，以及验证信息
     * @param callBack
     */
    void authInfo(ICallBack callBack);

    /**
     * 获取是否已实名验证的状态与银行卡状态，以及验证信息
     * @param callBack
     */
    void authentication(ICallBack callBack);

    /**
     * 保存银行卡的信息
     * @param callBack
     */
    void addBankCard(ICallBack callBack);

    /**
     * 查询银行卡信息
     * @param callBack
     */
    void queryBankCard(ICallBack callBack);
    /**
     * 提交客户风险征询问卷的评分
     * @param score
     * @param callBack
     */
    void saveSurvey(String score, ICallBack callBack);
}
