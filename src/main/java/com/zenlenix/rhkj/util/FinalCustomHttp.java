/*
 * Sends form POST requests that carry a shared access token. When SysApplication.accessToken is
 * empty, it fetches a token first; when the server answers with error code 101, 102 or 103, it
 * fetches a new one and replays the original request. Server JSON is mapped onto the three
 * HttpCallBack methods: a true "success" flag calls onSuccess with the raw body, and any other
 * outcome calls onFailure with a message. A static refresh path keeps the token current by posting
 * GetTokenRunnable to SysApplication.mHandler shortly before each token expires, and retries after
 * one second when a fetch fails.
 */
package com.zenlenix.rhkj.util;

import android.text.TextUtils;

import com.zenlenix.rhkj.dev.ui.SysApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalCustomHttp extends FinalHttp {
	/**
	 * Fallback message passed to onFailure for transport errors, unparsable bodies and failed
	 * token fetches.
	 */
	private static final String errorTag="请检查网络连接";
	/**
	 * One shared runnable, so that removeCallbacks in reCallToken can cancel the refresh scheduled
	 * earlier.
	 */
	private static GetTokenRunnable mRunnable=new GetTokenRunnable();
	
	public void post(final String url, final AjaxParams params, 
			final HttpCallBack callBack) {
		System.out.println(url);
		System.out.println("参数："+params.toString());
		// With no token yet the request is deferred: getAccessToken fetches one, puts it into
		// params and calls post again.
		if(TextUtils.isEmpty(SysApplication.accessToken)){
			getAccessToken(url, params, callBack);
			return;
		}
		super.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				callBack.onStart();
			}
			
			@Override
			public void onSuccess(Object t) {
				System.out.println(t.toString() + " ");
				try {
					JSONObject object=new JSONObject(t.toString());
					String code=object.optString("errorCode");
					String msg=object.optString("errorMsg");
					// These codes cause a token refetch followed by a replay of the same url,
					// params and callback, so the caller sees only the final outcome.
					if(code.equals("101")||code.equals("102")||code.equals("103")){
						getAccessToken(url, params, callBack);
					}else if(code.equals("10")){
						callBack.onFailure(msg);
					}else{
						// optBoolean yields false when "success" is absent, so a body without the
						// flag counts as a failure; the message falls back to errorTag when
						// "errorMsg" is missing.
						boolean isSuccess=object.optBoolean("success");
						String errorMsg=object.optString("errorMsg", errorTag);
						if(isSuccess){
							callBack.onSuccess(t);
						}else{
							callBack.onFailure(errorMsg);
						}
					}
				} catch (JSONException e) {
					callBack.onFailure(errorTag);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				System.out.println(strMsg + " failed====》");
				callBack.onFailure(errorTag);
			};
		});
	}
	
	public void getAccessToken(final String url,final AjaxParams ajaxParams,final HttpCallBack callBack){
		AjaxParams params=getTokenParams();
		System.out.println(params.toString());
		FinalHttp http=new FinalHttp();
		http.post("https://www.platform.example//BusPlatform/open/json/bus/rule/engine/requestBusByFormFormat", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callBack.onFailure(errorTag);
			}
			
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject object=new JSONObject(t.toString());
					String success=object.optString("success");
					if(TextUtils.equals(success, "true")){
						// Subtracting 200 leaves a margin before expiry, and expireIn is treated
						// as seconds: "7200" gives 7000 and a refresh 7,000,000 ms later. A result
						// of 0 or less, or an empty token, ends in onFailure.
						int expireIn=Integer.parseInt(object.optString("expireIn"))-200;
						String accessToken=object.optString("accessToken");
						if(expireIn>0&&!TextUtils.isEmpty(accessToken)){
							SysApplication.accessToken=accessToken;
							reCallToken(expireIn*1000);
							ajaxParams.put("accessToken", accessToken);
							post(url, ajaxParams, callBack);
							return;
						}
					}
					callBack.onFailure(errorTag);
				} catch (JSONException e) {
					callBack.onFailure(errorTag);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Static variant run by the scheduled refresh. It stores the new token and reschedules itself,
	 * and on any failure retries after 1000 ms instead of reporting to a caller.
	 */
	public static void getAccessToken(){
		AjaxParams params=getTokenParams();
		FinalHttp http=new FinalHttp();
		http.post("https://www.platform.example//BusPlatform/open/json/bus/rule/engine/requestBusByFormFormat", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				reCallToken(1000);
			}
			
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject object=new JSONObject(t.toString());
					String success=object.optString("success");
					if(TextUtils.equals(success, "true")){
						int expireIn=Integer.parseInt(object.optString("expireIn"))-200;
						String accessToken=object.optString("accessToken");
						if(expireIn>0&&!TextUtils.isEmpty(accessToken)){
							SysApplication.accessToken=accessToken;
							reCallToken(expireIn*1000);
							return;
						}
					}
					reCallToken(1000);
				} catch (JSONException e) {
					reCallToken(1000);
					e.printStackTrace();
				}
			}
		});
	}
	private static AjaxParams getTokenParams(){
		AjaxParams params=new AjaxParams();
		params.put("systemCode", "YOUR_SYSTEM_CODE");
		String timestamp=DateUtils.getCurrDateTimeOfyyyyMMddHHmmss();
		// The signature is the uppercase SHA-1 hex of the uppercase MD5 hex of the secret followed
		// by the timestamp. The same timestamp string is also sent as its own parameter.
		params.put("systemSignature", DigestUtils.shaHex(DigestUtils.md5Hex("YOUR_APP_SECRET").toUpperCase()+timestamp).toUpperCase());
		params.put("timestamp", timestamp);
		params.put("abilityCode", "4A.AccessToken");
		return params;
	}
	
	private static void reCallToken(int delayMillis){
		// Removing first keeps at most one pending refresh on the handler, even when several
		// fetches succeed close together.
		SysApplication.mHandler.removeCallbacks(mRunnable);
		SysApplication.mHandler.postDelayed(mRunnable, delayMillis);
	}

	public static class GetTokenRunnable implements Runnable{

		@Override
		public void run() {
			// Clearing the token before fetching makes any post issued during the refresh take the
			// token-fetch path instead of sending the expiring token.
			SysApplication.accessToken="";
			getAccessToken();
		}
		
	}
	/**
	 * onStart is forwarded only from a request sent with a token, so a deferred request reports
	 * onStart after its token arrives.
	 */
	public interface HttpCallBack {
		void onSuccess(Object obj);
		void onStart();
		void onFailure(String msg);
	}
	
}
