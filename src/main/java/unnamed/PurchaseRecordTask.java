/*
 * Background job started for each purchase-state notice. It opens its own PurchaseDatabase,
 * records the order, closes the database, and passes the recomputed product quantity to the
 * registered observer. Holding the PurchaseNotifier class lock during the hand-off keeps
 * setObserver from swapping the observer between the null check and the call.
 */
package unnamed;

import android.content.Context;

 final class PurchaseRecordTask
   implements Runnable
{
  final Context context;
  final String orderId;
  final String productId;
  final PurchaseState state;
  final long purchaseTime;
  final String developerPayload;

  PurchaseRecordTask(Context context, String orderId, String productId, PurchaseState state, long purchaseTime, String developerPayload)
  {
    this.context = context;
    this.orderId = orderId;
    this.productId = productId;
    this.state = state;
    this.purchaseTime = purchaseTime;
    this.developerPayload = developerPayload;
  }

  public void run()
  {
    PurchaseDatabase localPurchaseDatabase = new PurchaseDatabase(this.context);
    int i = localPurchaseDatabase.recordPurchase(this.orderId, this.productId, this.state, this.purchaseTime, this.developerPayload);
    localPurchaseDatabase.close();
    synchronized (PurchaseNotifier.class)
    {
      if (PurchaseNotifier.observer != null)
        PurchaseNotifier.observer.postPurchaseState(this.state, this.productId, i, this.purchaseTime, this.developerPayload);
      return;
    }
  }
}
