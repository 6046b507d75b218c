package unnamed;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the Market's signed purchase-state data against the app's public key and reads its orders.
 */
public class PurchaseVerifier {
	private static final String TAG = "PurchaseVerifier";
	// The app's public key from the Market's developer console, Base64 encoded.
	private static final String PUBLIC_KEY = "YOUR_MARKET_PUBLIC_KEY";

	/**
	 * Returns the orders of data whose signature the app's key verifies, adding their notification ids
	 * to notifyIds; null for data that fails the check.
	 */
	public static ArrayList<PurchaseInfo> verifyPurchase(String signedData, String signature, List<String> notifyIds) {
		if (signedData == null || signature == null) {
			return null;
		}
		byte[] key = Base64Util.decode(PUBLIC_KEY);
		byte[] signatureBytes = Base64Util.decode(signature);
		if (key == null || signatureBytes == null) {
			return null;
		}
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(publicKey);
			verifier.update(signedData.getBytes("UTF-8"));
			if (!verifier.verify(signatureBytes)) {
				return null;
			}
			JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
			ArrayList<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (order.has("notificationId")) {
					notifyIds.add(order.getString("notificationId"));
				}
				purchases.add(new PurchaseInfo(PurchaseState.fromOrdinal(order.getInt("purchaseState")),
						order.optString("orderId", ""), order.getString("productId"), null,
						order.getLong("purchaseTime"), order.optString("developerPayload", null)));
			}
			return purchases;
		} catch (GeneralSecurityException e) {
			Log.w(TAG, "signature check failed", e);
		} catch (JSONException e) {
			Log.w(TAG, "unreadable purchase-state data", e);
		} catch (java.io.UnsupportedEncodingException e) {
			Log.w(TAG, "signature check failed", e);
		}
		return null;
	}
}
