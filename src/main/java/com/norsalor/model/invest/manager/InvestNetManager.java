/*
 * Builds and sends the POST requests behind the investment calls, with one static method per
 * server path. Each method starts from getBasePostData, which supplies the token, userid and a
 * fixed v value. It then adds either a JSON string under data or a plain loanid field. The list is
 * wrapped in an HttpIntent with the URL from NorsaLorURLContainer.getRequestUrl, and a new
 * RequestManager posts it and reports to the given callback.
 */
package com.norsalor.model.invest.manager;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestNetManager {
	/**
	 * 获取基础请求参数
	 */
	private static List<NameValuePair> getBasePostData(){
		// A new list is built on every call, so each request can append its own fields without
		// touching another's.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// token and userId are read from stored preferences each time a request is built, so every
		// request carries the current values.
		params.add(new BasicNameValuePair("token", CommUtils.getPreference("token")));
		params.add(new BasicNameValuePair("v", "2.1.7"));
		params.add(new BasicNameValuePair("userid", CommUtils.getPreference("userId")));
		
		return params;
	}
	/**
	 * 获取投资列表
	 */
	public static void requestGetLoanList(Integer page, Integer size,
			Integer loantype, Integer loanrate, Integer loanperiod,
			IRequest.IRequestCallBack callBack) {
		JSONObject obj =  new JSONObject();
		try {
			// put with an Integer resolves to put(String, Object), which drops the key when the
			// value is null. An unset filter is therefore left out of data rather than sent as
			// null, so page 1 and size 10 with the other filters null give data with only page and
			// size.
			obj.put("page", page);
			obj.put("size", size);
			obj.put("loantype", loantype);
			obj.put("loanrate", loanrate);
			obj.put("loanperiod", loanperiod);
		} catch (JSONException e) {
			// A failed put is only logged, and the request still goes out with the fields added
			// before it.
			e.printStackTrace();
		}
		//请求参数
		List<NameValuePair> params = getBasePostData();
		params.add(new BasicNameValuePair("data", obj.toString()));
		HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("invest/loanlist.json"), params);
		CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
		new RequestManager().requestByPost(i, callBack);
		
	}
	/** 获取标的信息 */
	public static void requestGetLoanDetail(Integer loanId ,IRequest.IRequestCallBack callBack) {
		
		//请求参数
		List<NameValuePair> params = getBasePostData();
		// loanId + "" turns the number into text, and a null loanId is sent as the text null.
		params.add(new BasicNameValuePair("loanid", loanId + ""));
		HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("invest/loandetail.json"), params);
		CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
		new RequestManager().requestByPost(i, callBack);
		
	}
	/** 获取查看项目的投资记录信息 */
	public static void requestGetLoanInvestRecord(Integer loanId ,IRequest.IRequestCallBack callBack) {
		//请求参数
		List<NameValuePair> params = getBasePostData();
		params.add(new BasicNameValuePair("loanid", loanId + ""));
		HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("invest/loaninvestrecord.json"), params);
		CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
		new RequestManager().requestByPost(i, callBack);
	}
	/**
	 * 查看可用红包
	 */
	public static void requestGetFindRed(Integer loanId, IRequest.IRequestCallBack callBack) {
		//请求参数
		List<NameValuePair> params = getBasePostData();
		params.add(new BasicNameValuePair("loanid", loanId + ""));
		HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("red/findloanavailablered.json"), params);
		CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
		new RequestManager().requestByPost(i, callBack);
	}
	/**
	 * 立即投资
	 */
	public static void requestDoAffirmInvest(Integer loanId, String investAmount,
			List<Integer> redIdList, IRequest.IRequestCallBack callBack) {
		JSONObject obj= new JSONObject();
		try {
			obj.put("loanid", loanId);
			// investAmount is a String, so the amount is sent as a JSON string, not a number.
			obj.put("investamount", investAmount);
			JSONArray array = new JSONArray();
			// Each id becomes its own object with one redid key, so ids 3 and 7 give userredlist
			// [{"redid":3},{"redid":7}], and an empty list gives []. A null list throws
			// NullPointerException, which this catch does not handle.
			for (Integer redId : redIdList) {
				JSONObject objRed = new JSONObject();
				objRed.put("redid", redId);
				array.put(objRed);
			}
			obj.put("userredlist", array);
		} catch (JSONException e ) {
			e.printStackTrace();
		}
		//请求参数
		List<NameValuePair> params = getBasePostData();
		params.add(new BasicNameValuePair("data", obj.toString()));
		HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("invest/affirminvest.json"), params);
		CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
		new RequestManager().requestByPost(i, callBack);
	}
	/**
	 * 预期收益
	 */
	public static void requestExpectedEarning(BigDecimal investMoney,
			Integer investDays, Integer loanRate, IRequest.IRequestCallBack callBack) {
		JSONObject obj= new JSONObject();
		try {
			// The BigDecimal and the two Integers go in as JSON values, and any that are null are
			// omitted from data, as with the list filters.
			obj.put("investmoney", investMoney);
			obj.put("investdays", investDays);
			obj.put("loanrate", loanRate);
		} catch (JSONException e ) {
			e.printStackTrace();
		}
		//请求参数
		List<NameValuePair> params = getBasePostData();
		params.add(new BasicNameValuePair("data", obj.toString()));
		HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("invest/expectedearnings.json"), params);
		CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
		new RequestManager().requestByPost(i, callBack);
	}
	
}
