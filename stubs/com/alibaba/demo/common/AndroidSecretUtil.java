// Stand-in for the shop open API's request signing (com.alibaba.demo.common.AndroidSecretUtil),
// which no registry serves. Written for this project: the parameters sorted by name, each name
// followed by its value, between two copies of the secret, as UTF-8; the sign is the MD5 of that
// text in upper-case hex. The server stand-in (ShopRoutes) checks each request's sign this way.
package com.alibaba.demo.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AndroidSecretUtil {

	public static String getToken(List<Parameter> params, String secret) throws IOException {
		List<Parameter> sorted = new ArrayList<Parameter>(params);
		sorted.sort(Comparator.comparing(Parameter::getName));
		StringBuilder text = new StringBuilder(secret);
		for (Parameter param : sorted) {
			text.append(param.getName()).append(param.getValue());
		}
		text.append(secret);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
