/*
 * Static relay from billing code to the one registered PurchaseObserver. Support notices, request
 * results and intent launches call the observer directly on the caller's thread, and are dropped
 * when no observer is set. A purchase state instead starts a PurchaseRecordTask thread, which
 * stores the state before notifying.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PurchaseNotifier
{
  static PurchaseObserver observer;

  /**
   * Synchronized on the class, the same lock PurchaseRecordTask holds while it reads the observer.
   */
  public static synchronized void setObserver(PurchaseObserver paramPurchaseObserver)
  {
    observer = paramPurchaseObserver;
  }

  public static void startIntent(PendingIntent paramPendingIntent, Intent paramIntent)
  {
    if (observer != null)
      observer.startIntent(paramPendingIntent, paramIntent);
  }

  public static void postRequestResult(Context context, PurchaseRequest request, ResponseCode responseCode)
  {
    if (observer != null)
      observer.onRequestResult(request, responseCode);
  }

  public static void postPurchaseState(Context context, PurchaseState state, String productId, String orderId, long purchaseTime, String developerPayload)
  {
    new Thread(new PurchaseRecordTask(context, orderId, productId, state, purchaseTime, developerPayload)).start();
  }

  public static void postBillingSupported(boolean supported)
  {
    if (observer != null)
      observer.onBillingSupported(supported);
  }
}
