// Stand-in for the GetJar rewards SDK: the store page. It earns nothing: shown, it answers at once through
// the context's ResultReceiver that the store closed. Only a test's own call to answerPaid makes it answer
// that the product shown was bought.
package com.getjar.sdk;

import android.os.Bundle;
import android.util.Log;

import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;

public class GetJarPage {
	private static boolean paid;
	private static int transactions;

	private final GetJarContext context;
	private Product product;

	public GetJarPage(GetJarContext context) {
		this.context = context;
	}

	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void showPage() {
		Log.i("GetJarPage", "page for " + product.productId + " " + product.productName);
		Bundle result = new Bundle();
		if (paid) {
			result.putSerializable("response", new PurchaseSucceededResponse(product.productId,
					product.productName, product.amount, "getjar-" + (++transactions)));
		} else {
			result.putSerializable("response", new CloseResponse());
		}
		context.receiver.send(0, result);
	}
}
