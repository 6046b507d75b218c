package unnamed;

public class PurchaseInfo
{
  public String developerPayload;
  public String orderId;
  public String productId;
  public long purchaseTime;
  public PurchaseState state;
  public String userId;

  public PurchaseInfo(PurchaseState paramPurchaseState, String paramString1, String paramString2, String paramString3, long paramLong, String paramString4)
  {
    this.state = paramPurchaseState;
    this.orderId = paramString1;
    this.productId = paramString2;
    this.userId = paramString3;
    this.purchaseTime = paramLong;
    this.developerPayload = paramString4;
  }
}
