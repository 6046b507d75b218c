// Stand-in for the GetJar rewards SDK: a product that a page offers.
package com.getjar.sdk;

public class Product {
	final String productId;
	final String productName;
	final String productDescription;
	final long amount;

	public Product(String productId, String productName, String productDescription, long amount) {
		this.productId = productId;
		this.productName = productName;
		this.productDescription = productDescription;
		this.amount = amount;
	}
}
