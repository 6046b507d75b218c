// Stand-in for the GetJar rewards SDK: a purchase that went through.
package com.getjar.sdk.response;

public class PurchaseSucceededResponse extends PurchaseResponse {
	public PurchaseSucceededResponse(String productId, String productName, long amount, String transactionId) {
		super(productId, productName, amount, transactionId);
	}
}
