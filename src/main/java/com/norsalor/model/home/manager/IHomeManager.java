package com.norsalor.model.home.manager;

import com.norsalor.common.manager.ICallBack;

/**
 * Account and home operations whose results come back through the given ICallBack; every method
 * returns void. Method names and parameter orders mirror the static requests in HomeNetManager.
 * Note that login takes the password before the username, and register takes phone, catalog,
 * username, password, invite code and verify code in that order. Passing arguments in a different
 * order sends them under the wrong form fields without any error.
 */
public interface IHomeManager
{
    /**
     * 校验token
     */
    void verifyToken( ICallBack callBack);

    /**
     * 注册验证
     * @param phone
     */
    void registerValidate(String phone, String catalog, ICallBack callBack);

    /**用户注册
     */
    void register(String phone,String catalog,String  username,String  password,String  inviteCode,String  verifyCode,ICallBack callBack);

    /**
     * 用户登录
     * @param password
     * @param username
     */
    void login(String password, String username,ICallBack callBack);

    /**
     * 注销登录
     * @param userId
     */
    void logout(String  userId,ICallBack callBack);

    /**
     * 获取验证码
     * @param telephone
     */
    void sendValidateCode(String telephone, String imgcode, ICallBack callBack);

    /**
     * 注册验证
     * @param userName
     */
    void registerUserName(String userName,ICallBack callBack);


    /**
     * 找回密码
     * @param telephone
     * @param verifycode
     * @param newpass
     * @param surepass
     */
    void findPassword(String telephone, String verifycode, String newpass , String  surepass,ICallBack callBack);

    /**
     * 判断该手机号是否已经注册
     * @param telephone
     */
    void doCheckPhone(String telephone,ICallBack callBack);


    /**
     * 检验验证码是否正确
     * @param telephone
     * @param verifycode
     */
    void doCheckCode(String telephone, String verifycode, ICallBack callBack);

    /**
     * 获取图片验证码
     * @param telephone
     */
    void getImageCode(String telephone,ICallBack callBack);


    /**
     * 查询 相关的key
     * @param key
     */
    void getValueBykey(String key, ICallBack callBack);

    /**
     * 查询 所有key
     */
    void getAllconfigkeys(ICallBack callBack);

    /**
     * 获取首页数据
     */
    void getHomeData(ICallBack callBack);


    /**
     * 获取头条文章详情
     * @param articleId
     * @param asckey
     */
    void getArticleDetail(Integer articleId,String  asckey,ICallBack callBack);

    /**
     * 查看签到信息
     */
    void doViewSignInfo( ICallBack callBack);
    /**
     * 发送签到
     * @param signFlag
     */
    void sendSignScore(String signFlag,ICallBack callBack);

    /**
     * 获取抽奖信息
     */

    void getLotteryRecord(ICallBack callBack);


    /**
     * 获取首页公告列表
     */
    void getArticleList(ICallBack callBack);


    /**
     * 获取首页消息列表
     */

    void getMessageList(ICallBack callBack);


    /**
     * 发送消息已读
     * @param msgid
     */
    void sendReadMessage(Integer msgid,ICallBack callBack);


    /**
     * 查询爱心活动列表
     * @param page
     * @param size
     */
    void getLoveList(Integer page,Integer size,ICallBack callBack);


    /**立即支持
     * @param name
     * @param loanid
     * @param investamount
     * @param flag
     * @param phone
     * @param address
     */
    void supportNow(String name,String loanid,String investamount,Integer flag,String phone,String address,ICallBack callBack);

    /**
     * 查询详情*/
    void getLoveDetail(Integer loanid,ICallBack callBack);

    /*
            *获取版本信息*/
    void getVersionInfo(ICallBack callBack);


    /**
     * 删除消息
     */
    void deleteMessage(Integer flag,Integer msgid,ICallBack callBack);


}
