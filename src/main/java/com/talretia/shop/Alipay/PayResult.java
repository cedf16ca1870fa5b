/*
 * Wraps the key-value map from the payment SDK, keeping its resultStatus and result entries; a
 * missing key leaves the field null.
 */
package com.talretia.shop.Alipay;

import java.util.Map;

/**
 * 支付宝支付结果：从SDK返回的键值中取resultStatus和result
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
