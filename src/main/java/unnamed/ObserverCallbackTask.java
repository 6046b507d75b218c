package unnamed;

 class ObserverCallbackTask
   implements Runnable
{
  final PurchaseObserver observer;
  final PurchaseState state;
  final String productId;
  final int responseCode;
  final long purchaseTime;
  final String developerPayload;

  ObserverCallbackTask(PurchaseObserver paramPurchaseObserver, PurchaseState paramPurchaseState, String paramString1, int paramInt, long paramLong, String paramString2)
  {
    this.observer = paramPurchaseObserver;
    this.state = paramPurchaseState;
    this.productId = paramString1;
    this.responseCode = paramInt;
    this.purchaseTime = paramLong;
    this.developerPayload = paramString2;
  }

  public void run()
  {
    this.observer.onPurchaseStateChanged(this.state, this.productId, this.responseCode, this.purchaseTime, this.developerPayload);
  }
}
