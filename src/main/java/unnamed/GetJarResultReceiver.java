/*
 * Reads GetJar SDK results from a Bundle and checks each value by type. A successful purchase
 * credits coins in Unity, logs an analytics event named after the product, and opens a message
 * dialog computed from the product id. Close, blacklist, other purchase, unsupported-device and
 * unrecognised results are only logged. The scan stops at the first success or close result.
 */
package unnamed;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.getjar.sdk.response.BlacklistedResponse;
import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.DeviceUnsupportedResponse;
import com.getjar.sdk.response.PurchaseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;
import com.mobclick.android.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.alnora.chickenrun.UnityActivity;

import java.util.Map;

public class GetJarResultReceiver extends ResultReceiver{
	private UnityActivity activity;
	public GetJarResultReceiver(UnityActivity activity) {
		// With a null Handler, ResultReceiver calls onReceiveResult directly on whichever thread
		// calls send.
		super(null);	
		this.activity = activity;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// resultData must not be null; each entry is checked independently until a break ends the
		// loop.
		for (final String responseKey : resultData.keySet()) {
			final Object resultObject = resultData.get(responseKey);
			if (resultObject instanceof PurchaseSucceededResponse) {
				PurchaseSucceededResponse purchaseSucceededResponse = (PurchaseSucceededResponse) resultObject;
				String productId = purchaseSucceededResponse.getProductId();
				UnityPlayer.UnitySendMessage("GetFreeCoins", "GetFreeCoinsSuccess", productId);
				MobclickAgent.onEvent(activity, "getjar" + productId);
				// productId must be numeric or parseInt throws. Example: "1000" gives 1000 / 500 +
				// 500 = 502, and "2500" gives 505.
				int dialogId = (Integer.parseInt(productId) / 500 + 500);
				activity.showMessageDialog(dialogId);
				// Stops after the first success, so one callback credits coins at most once.
				break;
			} else {
				if (resultObject instanceof BlacklistedResponse) {
					// Callback if the device is blacklisted
					final BlacklistedResponse blacklistedResponse = (BlacklistedResponse) resultObject;
					Log.d("TEST", String.format("Callback from the GetJar SDK [%1$s] [%2$s]",
							blacklistedResponse.getClass().getName(),
							blacklistedResponse.getBlacklistType().name()
					));
				} else {
					if (resultObject instanceof CloseResponse) {
						// Callback when the GetJar store closes
						final CloseResponse closeResponse = (CloseResponse) resultObject;
						Log.d("TEST", String.format("Callback from the GetJar SDK [%1$s]",
								closeResponse.getClass().getName()
						));
						// A close result also ends the scan, so entries after it are not examined.
						break;
					} else {
						// Checked after PurchaseSucceededResponse, so this branch only logs the
						// other PurchaseResponse subtypes.
						if (PurchaseResponse.class.isAssignableFrom(resultObject.getClass())) {
							// Callback if an in-app purchase occurs
							final PurchaseResponse purchaseResponse = (PurchaseResponse) resultObject;
							Log.d("TEST",
									String.format(
											"Callback from the GetJar SDK [%1$s] [itemCost:%2$d itemId:%3$s itemName:%4$s transactionId:%5$s]",
											purchaseResponse.getClass().getName(), purchaseResponse.getAmount(),
											purchaseResponse.getProductId(), purchaseResponse.getProductName(),
											purchaseResponse.getTransactionId()));
						} else {
							if (resultObject instanceof DeviceUnsupportedResponse) {
								// Callback when the device is unsupported; logs its metadata
								final DeviceUnsupportedResponse deviceUnsupportedResponse = (DeviceUnsupportedResponse) resultObject;
								final StringBuilder deviceMetadataFormatted = new StringBuilder();
								final Map<String, String> deviceMetadataRaw = deviceUnsupportedResponse
										.getDeviceMetadata();
								// Null metadata just yields an empty detail string in the log.
								if (deviceMetadataRaw != null) {
									deviceMetadataFormatted.append("\r\ndeviceMetadata:");
									for (final String deviceMetadataKey : deviceMetadataRaw.keySet()) {
										deviceMetadataFormatted.append("\r\n");
										deviceMetadataFormatted.append(deviceMetadataKey);
										deviceMetadataFormatted.append("=");
										deviceMetadataFormatted
										.append(deviceMetadataRaw.get(deviceMetadataKey));
									}
								}
								Log.d("TEST", String.format(
										"Callback from the GetJar SDK [%1$s] [%2$s]",
										deviceUnsupportedResponse.getClass().getName(),
										deviceMetadataFormatted.toString()
								));
							} else {
								// Unknown result type
								Log.d("TEST",
										String.format(
												"Callback from the GetJar SDK received unrecognized type [%1$s]",
												resultObject.getClass().getName()));
							}
						}
					}
				}
			}
		}
	}
}
