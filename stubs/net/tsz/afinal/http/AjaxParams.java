/* Stand-in for the afinal library's AjaxParams: form fields, one value a key, in the order first put. */
package net.tsz.afinal.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> urlParams=new LinkedHashMap<String, String>();

	public void put(String key, String value){
		urlParams.put(key, value);
	}

	/** The form-encoded body, such as a=1&b=%E4%BD%A0. */
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		for(Map.Entry<String, String> e:urlParams.entrySet()){
			if(sb.length()>0)sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
