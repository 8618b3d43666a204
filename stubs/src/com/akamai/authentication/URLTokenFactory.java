/*
 * Stand-in for URLTokenFactory of the Akamai token library: adds a time-limited token to a URL,
 * "st=<start>~exp=<start+window>~hmac=<hex HMAC-SHA256 of "st=..~exp=..~url=<url>" keyed by the salt>".
 */
package com.akamai.authentication;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class URLTokenFactory {

	/**
	 * extract is not used: the app passes null, so the token covers the whole URL.
	 */
	public String generateURL(String url, String paramName, long window, String salt, String extract, long startTime) {
		String fields = "st=" + startTime + "~exp=" + (startTime + window);
		String token = fields + "~hmac=" + hmac(fields + "~url=" + url, salt);
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + paramName + "=" + token;
	}

	protected static String hmac(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
