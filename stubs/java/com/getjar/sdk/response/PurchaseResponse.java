// Stand-in for the GetJar rewards SDK: a purchase of a product on the page.
package com.getjar.sdk.response;

public class PurchaseResponse extends Response {
	private final String productId;
	private final String productName;
	private final long amount;
	private final String transactionId;

	public PurchaseResponse(String productId, String productName, long amount, String transactionId) {
		this.productId = productId;
		this.productName = productName;
		this.amount = amount;
		this.transactionId = transactionId;
	}

	public long getAmount() {
		return amount;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getTransactionId() {
		return transactionId;
	}
}
