/*
 * Holds one purchase-state change so PurchaseObserver.postPurchaseState can post it to a Handler.
 * When the handler runs it, the observer's onPurchaseStateChanged gets the stored values on that
 * handler's thread, not on the thread that recorded the purchase.
 */
package unnamed;

 class ObserverCallbackTask
   implements Runnable
{
  final PurchaseObserver observer;
  final PurchaseState state;
  final String productId;
  final int quantity;
  final long purchaseTime;
  final String developerPayload;

  ObserverCallbackTask(PurchaseObserver observer, PurchaseState state, String productId, int quantity, long purchaseTime, String developerPayload)
  {
    this.observer = observer;
    this.state = state;
    this.productId = productId;
    this.quantity = quantity;
    this.purchaseTime = purchaseTime;
    this.developerPayload = developerPayload;
  }

  public void run()
  {
    this.observer.onPurchaseStateChanged(this.state, this.productId, this.quantity, this.purchaseTime, this.developerPayload);
  }
}
