/*
 * Turns the investment calls into POST requests through InvestNetManager and converts each raw
 * JSON reply into objects for the caller's ICallBack. Every public method follows one pattern. It
 * hands an anonymous IRequestCallBack to the network layer, and when a reply arrives it parses the
 * same string twice: first into a ResultVo holding success, resultcode and resultmessage, then
 * into that method's own payload. Transport failures pass through unchanged, and a JSONException
 * from either parse becomes onFailed with the exception text. The class has no fields, so calls
 * share no state.
 */
package com.norsalor.model.invest.manager;

import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.network.IRequest;
import com.norsalor.common.network.RequestManager;
import com.norsalor.common.util.CommLogger;
import com.norsalor.model.ResultVo;
import com.norsalor.model.account.vo.SubmitUrl;
import com.norsalor.model.invest.vo.InvestRecordVo;
import com.norsalor.model.invest.vo.LoanDetailVo;
import com.norsalor.model.invest.vo.LoanVailableRedVo;
import com.norsalor.model.invest.vo.LoanVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 投资相关请求及返回值解析
 *
 */
public class InvestManager implements IInvestManager{

	@Override
	public void getLoanList(Integer page, Integer size,Integer loantype, Integer loanrate,Integer loanperiod,final ICallBack callBack) {
		// The filters are passed on unchanged, and InvestNetManager packs them into the JSON data
		// parameter.
		InvestNetManager.requestGetLoanList(page, size, loantype, loanrate, loanperiod, new IRequest.IRequestCallBack() {

			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					// Arguments are evaluated left to right, so the envelope is parsed before the
					// list. If either parse throws, onSuccess is never reached and the caller gets
					// onFailed instead. Example:
					// {"success":false,"resultcode":"x","resultmessage":"m"} yields onSuccess with
					// a ResultVo whose success is false and an empty list, so callers read
					// ResultVo.success before the payload.
					callBack.onSuccess(processResult(jsonStr), processGetInvestList(jsonStr));
				} catch (JSONException e) {
					e.printStackTrace();
					// e.toString() gives the exception class and message, so a parse error reaches
					// the caller as a plain string in the same onFailed channel as a network
					// failure reason.
					callBack.onFailed(e.toString());
				}
			}

			@Override
			public void onFailed(String failReason) {
				// Reasons from the request layer are forwarded as they are, and no parsing is
				// attempted.
				callBack.onFailed(failReason);
			}
		});
		
	}
	
	@Override
	public void getLoanDetail(Integer loanId, final ICallBack callBack) {
		InvestNetManager.requestGetLoanDetail(loanId,  new IRequest.IRequestCallBack() {

			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					// A successful reply supplies the payload from its data object. A reply with
					// success false gives a LoanDetailVo with no fields parsed, never null.
					callBack.onSuccess(processResult(jsonStr), processGetLoanDetail(jsonStr));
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
	public void getLoanInvestRecord(Integer loanId, final ICallBack callBack) {
		InvestNetManager.requestGetLoanInvestRecord(loanId,  new IRequest.IRequestCallBack() {

			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					// The record list comes from results, and a reply with success false gives an
					// empty list rather than null.
					callBack.onSuccess(processResult(jsonStr), processGetLoanInvestRecord(jsonStr));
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
	public void getFindRed(Integer loanId, final ICallBack callBack) {
		InvestNetManager.requestGetFindRed(loanId,  new IRequest.IRequestCallBack() {

			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					// The envelope is parsed before the payload, as in the other calls, and the
					// list is read from results. It is empty when success is false.
					callBack.onSuccess(processResult(jsonStr), processFindRed(jsonStr));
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
	public void doAffirmInvest(Integer loanId, String investAmount,
			List<Integer> redIdList, final ICallBack callBack) {
		// redIdList is handed over as given, and InvestNetManager iterates it, so it must be
		// non-null. An empty list sends an empty userredlist array.
		InvestNetManager.requestDoAffirmInvest(loanId, investAmount, redIdList,  new IRequest.IRequestCallBack() {

			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					// The SubmitUrl payload is read from data, and a reply with success false
					// yields a blank SubmitUrl, so the caller checks ResultVo.success before using
					// it.
					callBack.onSuccess(processResult(jsonStr), processDoAffirmInvest(jsonStr));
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
	public void getExpectedEarning(BigDecimal investMoney,Integer investDays,Integer loanRate, final ICallBack callBack) {
		InvestNetManager.requestExpectedEarning(investMoney, investDays, loanRate, new IRequest.IRequestCallBack() {

			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					// The payload here is the expectedearning value as a string, or an empty
					// string when success is false.
					callBack.onSuccess(processResult(jsonStr), processExpectedEarning(jsonStr));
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
	// ----------------------------------------------------------------------解析数据
	
	/**
	 * 预期收益
	 */
	private String processExpectedEarning(String jsonData) throws JSONException {
		CommLogger.d("解析前----预期收益：：："+jsonData);
		// new JSONObject throws JSONException on text that is not a JSON object, and the caller
		// turns that into onFailed.
		JSONObject jsonObject = new JSONObject(jsonData);
		ResultVo resultVo = new ResultVo();
		String money = new String();
		if (jsonObject != null) {
			// getBoolean and getString throw JSONException when a key is absent. So a reply
			// missing success, resultcode or resultmessage fails the whole call, even though only
			// the earning value is returned.
			resultVo.success = jsonObject.getBoolean("success");
			resultVo.resultCode = jsonObject.getString("resultcode");
			resultVo.resultMessage = jsonObject.getString("resultmessage");
			if (resultVo.success) {
				// Example:
				// {"success":true,"resultcode":"x","resultmessage":"m","data":{"expectedearning":"12.50"}}
				// returns "12.50". A reply with success true but no data object or no
				// expectedearning key throws.
				money = jsonObject.getJSONObject("data").getString("expectedearning");
			}
		}
		CommLogger.d("解析后----预期收益：：："+resultVo);
		return money;
	}
	/**
	 * 通用据返回
	 */
	private ResultVo processResult(String jsonData) throws JSONException {
		CommLogger.d("解析前----请求的的返回值：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		ResultVo resultVo = new ResultVo();
		if (jsonObject != null) {
			// All three envelope keys are required. If any one is missing this throws, and the
			// reply is then reported through onFailed.
			resultVo.success = jsonObject.getBoolean("success");
			resultVo.resultCode = jsonObject.getString("resultcode");
			resultVo.resultMessage = jsonObject.getString("resultmessage");

		}
		CommLogger.d("解析后----请求的返回值：：："+resultVo);
		return resultVo;
	}
	/**
	 * 获取投资列表的返回值
	 */
	private List<LoanVo> processGetInvestList(String jsonData) throws JSONException {
		CommLogger.d("解析前----获取投资列表的返回值：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		// The list starts empty, so a reply with success false returns an empty list, not null.
		List<LoanVo> list = new ArrayList<LoanVo>();
		LoanVo vo = new LoanVo();
		ResultVo resultVo = new ResultVo();
		if (jsonObject != null) {
			resultVo.success = jsonObject.getBoolean("success");
			resultVo.resultCode = jsonObject.getString("resultcode");
			resultVo.resultMessage = jsonObject.getString("resultmessage");
			if (resultVo.success) {
				// The LoanVo instance serves only to call parseJSONObject on the results array,
				// and the list it returns replaces the empty one.
				list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
			}
		}
		CommLogger.d("解析后----获取投资列表的返回值：：："+vo);
		return list;
	}
	
	/**
	 * 获取标的信息的返回值
	 */
	private LoanDetailVo processGetLoanDetail(String jsonData) throws JSONException {
		CommLogger.d("解析前----获取投资列表的返回值：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		LoanDetailVo vo = new LoanDetailVo();
		ResultVo resultVo = new ResultVo();
		if (jsonObject != null) {
			resultVo.success = jsonObject.getBoolean("success");
			resultVo.resultCode = jsonObject.getString("resultcode");
			resultVo.resultMessage = jsonObject.getString("resultmessage");
			if (resultVo.success) {
				// The object returned by parseJSONObject replaces the blank instance. When success
				// is false, the blank instance is returned as it is.
				vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
			}
		}
		CommLogger.d("解析后----获取投资列表的返回值：：："+vo);
		return vo;
	}
	
	/**
	 * 获取查看项目的投资记录信息的返回值
	 */
	private List<InvestRecordVo> processGetLoanInvestRecord(String jsonData) throws JSONException {
		CommLogger.d("解析前----获取查看项目的投资记录信息的返回值：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		ResultVo resultVo = new ResultVo();
		List<InvestRecordVo> list = new ArrayList<InvestRecordVo>();
		if (jsonObject != null) {
			resultVo.success = jsonObject.getBoolean("success");
			resultVo.resultCode = jsonObject.getString("resultcode");
			resultVo.resultMessage = jsonObject.getString("resultmessage");
			if (resultVo.success) {
				// A parser instance is created only in the success branch, and the list it builds
				// from results replaces the empty one.
				InvestRecordVo vo = new InvestRecordVo();
				list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
			}
		}
		CommLogger.d("解析后----获取查看项目的投资记录信息的返回值：：："+list);
		return list;
	}
	
	/**
	 * 查看可用红包信息的返回值
	 */
	private List<LoanVailableRedVo> processFindRed(String jsonData) throws JSONException {
		CommLogger.d("解析前----查看可用红包的返回值：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		ResultVo resultVo = new ResultVo();
		List<LoanVailableRedVo> list = new ArrayList<LoanVailableRedVo>();
		if (jsonObject != null) {
			resultVo.success = jsonObject.getBoolean("success");
			resultVo.resultCode = jsonObject.getString("resultcode");
			resultVo.resultMessage = jsonObject.getString("resultmessage");
			if (resultVo.success) {
				LoanVailableRedVo vo = new LoanVailableRedVo();
				// As with the records, the list parsed from the results array replaces the empty
				// default only when success is true.
				list = vo.parseJSONObject(jsonObject.getJSONArray("results"));
			}
		}
		CommLogger.d("解析后----查看可用红包的返回值：：："+list);
		return list;
	}
	
	/**
	 * 立即投资的返回值
	 */
	private SubmitUrl processDoAffirmInvest(String jsonData) throws JSONException {
		CommLogger.d("解析前----立即投资返回值：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		ResultVo resultVo = new ResultVo();
		SubmitUrl vo = new SubmitUrl();
		if (jsonObject != null) {
			resultVo.success = jsonObject.getBoolean("success");
			resultVo.resultCode = jsonObject.getString("resultcode");
			resultVo.resultMessage = jsonObject.getString("resultmessage");
			if (resultVo.success) {
				// data is read as an object here, while the list parsers read results as an array.
				vo = vo.parseJSONObject(jsonObject.getJSONObject("data"));
			}
		}
		CommLogger.d("解析后----立即投资返回值：：："+vo);
		return vo;
	}
	
}
