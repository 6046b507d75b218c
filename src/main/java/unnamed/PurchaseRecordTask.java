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

  PurchaseRecordTask(Context paramContext, String paramString1, String paramString2, PurchaseState paramPurchaseState, long paramLong, String paramString3)
  {
    this.context = paramContext;
    this.orderId = paramString1;
    this.productId = paramString2;
    this.state = paramPurchaseState;
    this.purchaseTime = paramLong;
    this.developerPayload = paramString3;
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
