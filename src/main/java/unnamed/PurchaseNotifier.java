package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PurchaseNotifier
{
  static PurchaseObserver observer;

  public static synchronized void setObserver(PurchaseObserver paramPurchaseObserver)
  {
    observer = paramPurchaseObserver;
  }

  public static void startIntent(PendingIntent paramPendingIntent, Intent paramIntent)
  {
    if (observer != null)
      observer.startIntent(paramPendingIntent, paramIntent);
  }

  public static void postRequestResult(Context paramContext, PurchaseRequest paramPurchaseRequest, ResponseCode paramResponseCode)
  {
    if (observer != null)
      observer.onRequestResult(paramPurchaseRequest, paramResponseCode);
  }

  public static void postPurchaseState(Context paramContext, PurchaseState paramPurchaseState, String paramString1, String paramString2, long paramLong, String paramString3)
  {
    new Thread(new PurchaseRecordTask(paramContext, paramString2, paramString1, paramPurchaseState, paramLong, paramString3)).start();
  }

  public static void postBillingSupported(boolean paramBoolean)
  {
    if (observer != null)
      observer.onBillingSupported(paramBoolean);
  }
}
