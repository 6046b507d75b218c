/*
 * Plain mutable holder for one purchase's fields. The constructor takes state first and copies
 * each argument, unchecked, into the public field of the same name.
 */
package unnamed;

public class PurchaseInfo
{
  public String developerPayload;
  public String orderId;
  public String productId;
  public long purchaseTime;
  public PurchaseState state;
  public String userId;

  public PurchaseInfo(PurchaseState state, String orderId, String productId, String userId, long purchaseTime, String developerPayload)
  {
    this.state = state;
    this.orderId = orderId;
    this.productId = productId;
    this.userId = userId;
    this.purchaseTime = purchaseTime;
    this.developerPayload = developerPayload;
  }
}
