/*
 * Applies billing events to the game. Billing support goes into the shared static
 * BillingHelper.billingSupported, and request outcomes are appended to BillingHelper.logView. A
 * PURCHASED state either unlocks ad removal or sends a product key to Unity. State changes arrive
 * through ObserverCallbackTask on the Handler passed to the constructor. Request results and
 * support notices arrive on whatever thread calls PurchaseNotifier.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.alnora.chickenrun.UnityActivity;

 class BillingPurchaseObserver extends PurchaseObserver
{
  final BillingHelper helper;

  public BillingPurchaseObserver(BillingHelper paramBillingHelper, Handler paramHandler)
  {
	  super(BillingHelper.appContext, paramHandler);
	  this.helper = paramBillingHelper;
  }

  public void onBillingSupported(boolean supported)
  {
    if (supported)
    {
      Log.d("MY_TAG", "Billing suported");
      BillingHelper.billingSupported = true;
    }
    else
    {
      BillingHelper.billingSupported = false;
      Log.d("MY_TAG", "Billing NOT suported");
    }
  }

  public void onPurchaseStateChanged(PurchaseState state, String productId, int quantity, long purchaseTime, String developerPayload)
  {
	  if(developerPayload == null)
		  BillingHelper.logView.append(productId + " " + state +"\n");
	  else
		  BillingHelper.logView.append(productId + " " + state +"\n");
	  Log.d("TEST",productId+" "+state+" "+developerPayload+" "+PurchaseState.PURCHASED);
    // Only PURCHASED grants anything; other states are only logged. Products whose id contains
    // "removead" unlock ad removal, and every other product is handled as a keyed purchase.
    if (state == PurchaseState.PURCHASED)
      if (productId.contains("removead"))
      {
        UnityActivity.hasRemovedAd = true;
        // Stores true under "abp" and uses commit(), which writes synchronously before returning.
        SharedPreferences.Editor localEditor = BillingHelper.appContext.getSharedPreferences("com.bobgame.chickenrun_preferences", Context.MODE_PRIVATE).edit();
        localEditor.putBoolean("abp", true);
        localEditor.commit();
        MobclickAgent.onEvent(BillingHelper.appContext, "removead");
        Toast.makeText(BillingHelper.appContext, "Ads has been removed from your game!", Toast.LENGTH_LONG).show();
        ((UnityActivity)BillingHelper.appContext).showHideAds(false);
      }
      else
      {
        // The key is everything after the first "buy". For "coinbuy100", indexOf gives 4, so
        // substring(7) yields "100". Without "buy", indexOf is -1 and the key starts at index 2.
        String key = productId.substring(productId.indexOf("buy") + 3);
        // Sends the key as the message to method "SetBuySuccess" on the Unity GameObject
        // "DifficultTip".
        UnityPlayer.UnitySendMessage("DifficultTip", "SetBuySuccess", key);
        MobclickAgent.onEvent(BillingHelper.appContext, "gold" + key);
      }
  }
  
  public void onRequestResult(PurchaseRequest request, ResponseCode responseCode)
  {
    Log.d("InAppBillingInternal", request.productId + ": " + responseCode);
    // Nothing here changes game state; purchase effects come only through onPurchaseStateChanged.
    if (responseCode == ResponseCode.RESULT_OK)
    {
    	Log.i("InAppBillingInternal", "purchase was successfully sent to server");
    	BillingHelper.logView.append(request.productId + ": sending purchase request");
    }
    else if (responseCode == ResponseCode.RESULT_USER_CANCELED)
    {
      Log.i("InAppBillingInternal", "user canceled purchase");
      BillingHelper.logView.append(request.productId + ": dismissed purchase dialog");
    }
    else
    {
      Log.i("InAppBillingInternal", "purchase failed");
      BillingHelper.logView.append(request.productId + ": request purchase returned " + responseCode);
    }
  }
}
