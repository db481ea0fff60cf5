// Stand-in for the shop open API's request parameter (com.alibaba.demo.common.Parameter), which no
// registry serves: one name and value that AndroidSecretUtil signs.
package com.alibaba.demo.common;

public class Parameter {

	private final String name;
	private final String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
