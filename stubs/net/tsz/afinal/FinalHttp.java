/*
 * Stand-in for the afinal library's FinalHttp, which no registry serves: only post, as a real
 * form-encoded HTTP POST, run on the caller's thread.
 */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FinalHttp {
	/** Calls onStart, then onSuccess with the body as a String, or onFailure with the HTTP status (0 when none). */
	@SuppressWarnings("unchecked")
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		callBack.onStart();
		int status=0;
		String body;
		try {
			HttpURLConnection conn=(HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try(OutputStream out=conn.getOutputStream()){
				out.write(params.toString().getBytes(StandardCharsets.UTF_8));
			}
			status=conn.getResponseCode();
			if(status!=HttpURLConnection.HTTP_OK)throw new IOException("HTTP "+status);
			body=new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			callBack.onFailure(e, status, e.getMessage());
			return;
		}
		callBack.onSuccess((T) body);
	}
}
