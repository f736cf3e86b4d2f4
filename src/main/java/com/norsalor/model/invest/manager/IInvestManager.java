package com.norsalor.model.invest.manager;

import com.norsalor.common.manager.ICallBack;

import java.math.BigDecimal;
import java.util.List;

/**
 * Each call reports through callBack: onSuccess with the server status and a parsed payload, or
 * onFailed with the failure reason from the request layer, or the parse error of an unreadable reply.
 */
public interface IInvestManager {
	/**
	 * 获取投资列表
	 * @param page
	 * @param size
	 * @param loantype
	 * @param loanrate
	 * @param loanperiod
	 * @param callBack
	 */
	void getLoanList(Integer page, Integer size, Integer loantype, Integer loanrate, Integer loanperiod, ICallBack callBack);
	/** 获取标的信息
	 * @param loanId
	 * @param callBack
	 */
	void getLoanDetail(Integer loanId, ICallBack callBack);
	/** 获取查看项目的投资记录信息
	 * @param loanId
	 * @param callBack
	 */
	void getLoanInvestRecord(Integer loanId, ICallBack callBack);
	/**
	 * 查看可用红包
	 */
	void getFindRed(Integer loanId, ICallBack callBack);
	/**
	 * 立即投资
	 */
	void doAffirmInvest(Integer loanId, String investAmount, List<Integer> redIdList, ICallBack callBack);
	/** 标的预期收益*/
	void getExpectedEarning(BigDecimal investMoney, Integer investDays, Integer loanRate, ICallBack callBack);
}
