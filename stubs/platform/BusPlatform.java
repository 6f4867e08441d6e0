/*
 * Stand-in for the bus platform that FinalCustomHttp calls at its fixed address, which can't be had
 * here: an HTTPS server on 127.0.0.1:443 for the gateway path. It issues access tokens to the one
 * system it knows and answers other forms sent with a live token by echoing their fields. Its key is
 * the JVM's javax.net.ssl.keyStore (stubs/platform.p12, made for www.platform.example); stubs/hosts
 * points that name at this machine.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class BusPlatform {
	private static final String PATH="/BusPlatform/open/json/bus/rule/engine/requestBusByFormFormat";
	private static final String SYSTEM_CODE="YOUR_SYSTEM_CODE";
	private static final String APP_SECRET="YOUR_APP_SECRET";
	private final Map<String, Long> tokens=new ConcurrentHashMap<String, Long>(); // token -> expiry in ms
	private final int expireIn;
	private final HttpsServer server;

	/** Starts serving; each token lives expireIn seconds. */
	public BusPlatform(int expireIn) throws Exception {
		this.expireIn=expireIn;
		server=HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop(){
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] out=new byte[0];
		int status=404;
		if(exchange.getRequestURI().toString().replaceAll("/+", "/").equals(PATH)){
			Map<String, String> form=new HashMap<String, String>();
			for(String pair:new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")){
				int i=pair.indexOf('=');
				if(i>0)form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i+1), StandardCharsets.UTF_8));
			}
			try {
				out=answer(form).toString().getBytes(StandardCharsets.UTF_8);
				status=200;
			} catch (JSONException e) {
				status=500;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, out.length==0?-1:out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private JSONObject answer(Map<String, String> form) throws JSONException {
		String ability=form.get("abilityCode");
		if(ability==null)return error("10", "缺少能力编码abilityCode");
		if(ability.equals("4A.AccessToken")){
			String signature=DigestUtils.sha1Hex(DigestUtils.md5Hex(APP_SECRET).toUpperCase()+form.get("timestamp")).toUpperCase();
			if(!SYSTEM_CODE.equals(form.get("systemCode"))||!signature.equals(form.get("systemSignature"))){
				return new JSONObject().put("success", false).put("errorMsg", "系统编码或签名错误");
			}
			String token=UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, System.currentTimeMillis()+expireIn*1000L);
			return new JSONObject().put("success", "true").put("accessToken", token).put("expireIn", expireIn);
		}
		String token=form.remove("accessToken");
		if(token==null)return error("101", "缺少accessToken");
		Long expiry=tokens.get(token);
		if(expiry==null)return error("102", "accessToken无效");
		if(expiry<System.currentTimeMillis())return error("103", "accessToken已过期");
		return new JSONObject().put("success", true).put("data", new JSONObject(form));
	}

	private static JSONObject error(String code, String msg) throws JSONException {
		return new JSONObject().put("success", false).put("errorCode", code).put("errorMsg", msg);
	}

	/** Serves until stopped: java -Djavax.net.ssl.keyStore=stubs/platform.p12 -Djavax.net.ssl.keyStorePassword=platform ... platform.BusPlatform [expireIn] */
	public static void main(String[] args) throws Exception {
		new BusPlatform(args.length>0?Integer.parseInt(args[0]):7200);
	}
}
