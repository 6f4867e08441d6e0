/*
 * Sends FinalCustomHttp posts to a BusPlatform server that is started fresh for each test, and
 * checks the token kept in SysApplication.accessToken. The post helper returns whatever the
 * callback last stored, so the tests expect each post to call back before it returns. The tests
 * cover fetching a token and replacing a rejected one, failure messages from the platform and from
 * the network, and the timed refresh on SysApplication.mHandler, which is advanced by idling the
 * main looper.
 */
package com.zenlenix.rhkj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.zenlenix.rhkj.dev.ui.SysApplication;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import platform.BusPlatform;

/** Posts through FinalCustomHttp to the bus platform's stand-in, reached by the platform's own name. */
@RunWith(RobolectricTestRunner.class)
public class FinalCustomHttpTest {
	/**
	 * BusPlatform folds runs of slashes into one before matching its path, so the doubled slash
	 * still reaches the gateway.
	 */
	private static final String URL="https://www.platform.example//BusPlatform/open/json/bus/rule/engine/requestBusByFormFormat";
	private static final int EXPIRE_IN=7200;
	private BusPlatform platform;
	private String result;
	/**
	 * Keeps the last outcome as text, with failures behind the 失败： prefix, so tests can compare
	 * whole strings.
	 */
	private final FinalCustomHttp.HttpCallBack callBack=new FinalCustomHttp.HttpCallBack() {
		public void onSuccess(Object obj){ result=obj.toString(); }
		public void onStart(){}
		public void onFailure(String msg){ result="失败："+msg; }
	};

	@Before
	public void startPlatform() throws Exception {
		SysApplication.accessToken=null;
		platform=new BusPlatform(EXPIRE_IN);
	}

	@After
	public void stopPlatform(){
		platform.stop();
	}

	/**
	 * Takes keys and values in turn, so an odd count throws on the missing value.
	 */
	private String post(String... fields) throws Exception {
		AjaxParams params=new AjaxParams();
		for(int i=0;i<fields.length;i+=2)params.put(fields[i], fields[i+1]);
		new FinalCustomHttp().post(URL, params, callBack);
		return result;
	}

	@Test
	public void appStartsAsSysApplication(){
		assertTrue(RuntimeEnvironment.getApplication() instanceof SysApplication);
		assertEquals(Looper.getMainLooper(), SysApplication.mHandler.getLooper());
	}

	@Test
	public void postFetchesTokenAndReplacesRejectedOne() throws Exception {
		JSONObject data=new JSONObject(post("abilityCode", "Park.Visit", "name", "张三")).getJSONObject("data");
		assertEquals("张三", data.getString("name"));
		String first=SysApplication.accessToken;
		// BusPlatform's tokens are UUIDs with the dashes removed, which leaves 32 hex digits.
		assertEquals(32, first.length());
		// A token that the platform never issued is replaced and the request repeated.
		SysApplication.accessToken="stale";
		data=new JSONObject(post("abilityCode", "Park.Visit", "accessToken", "stale")).getJSONObject("data");
		assertEquals("Park.Visit", data.getString("abilityCode"));
		assertNotEquals(first, SysApplication.accessToken);
		assertNotEquals("stale", SysApplication.accessToken);
	}

	@Test
	public void failuresReachCallerAsMessages() throws Exception {
		assertEquals("失败：缺少能力编码abilityCode", post("name", "张三"));
		// A refused answer without an errorCode hands its own errorMsg on.
		assertEquals("失败：系统编码或签名错误", post("abilityCode", "4A.AccessToken", "systemCode", "OTHER"));
		// Once the server is stopped, posting fails the same way whether a token is held or must
		// first be fetched.
		platform.stop();
		assertEquals("失败：请检查网络连接", post("abilityCode", "Park.Visit"));
		SysApplication.accessToken=null;
		assertEquals("失败：请检查网络连接", post("abilityCode", "Park.Visit"));
	}

	@Test
	public void tokenRefreshesBeforeExpiryAndRetriesAfterFailure() throws Exception {
		// The waits place the refresh 200 seconds before expiry: at EXPIRE_IN-201, or 6999
		// seconds, the token is unchanged; one second later, at 7000, it is new.
		post("abilityCode", "Park.Visit");
		String first=SysApplication.accessToken;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(EXPIRE_IN-201));
		assertEquals(first, SysApplication.accessToken);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(first, SysApplication.accessToken);
		assertEquals(32, SysApplication.accessToken.length());
		// With the platform down, the refresh leaves no token and tries again a second later.
		platform.stop();
		// Another EXPIRE_IN-200 seconds reaches the next refresh, which fails against the stopped
		// server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(EXPIRE_IN-200));
		assertTrue(TextUtils.isEmpty(SysApplication.accessToken));
		// A server on the same port lets the one-second retry fetch a fresh token.
		platform=new BusPlatform(EXPIRE_IN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(32, SysApplication.accessToken.length());
	}
}
