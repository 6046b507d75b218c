/*
 * Base class for billing listeners. Subclasses get support, request-result and purchase-state
 * callbacks, and the base class launches the purchase UI. The constructor uses reflection to find
 * startIntentSender on the Context's runtime class. startIntent uses that method when found and
 * falls back to PendingIntent.send otherwise. postPurchaseState moves state callbacks onto the
 * Handler given at construction.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class PurchaseObserver
{
  /**
   * The signature searched for is IntentSender, fill-in Intent, then three ints for flags mask,
   * flags values and extra flags.
   */
  private static final Class[] SEND_INTENT_PARAM_TYPES = { IntentSender.class, Intent.class, Integer.TYPE, Integer.TYPE, Integer.TYPE };
  private final Context context;
  private final Handler handler;
  private Method startIntentSenderMethod;
  private Object[] invokeArgs = new Object[5];
  
  public PurchaseObserver(Context paramContext, Handler paramHandler)
  {
    this.context = paramContext;
    this.handler = paramHandler;
    findStartIntentSenderMethod();
  }

  private void findStartIntentSenderMethod()
  {
    try
    {
      // getMethod sees only public methods, inherited ones included. A Context without this method
      // leaves the field null, which selects the fallback.
      this.startIntentSenderMethod = this.context.getClass().getMethod("startIntentSender", SEND_INTENT_PARAM_TYPES);
      return;
    }
    catch (SecurityException localSecurityException)
    {
      this.startIntentSenderMethod = null;
      return;
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      this.startIntentSenderMethod = null;
    }
  }

  public abstract void onBillingSupported(boolean supported);

  public abstract void onPurchaseStateChanged(PurchaseState state, String productId, int quantity, long purchaseTime, String developerPayload);

  public abstract void onRequestResult(PurchaseRequest request, ResponseCode responseCode);

  void postPurchaseState(PurchaseState state, String productId, int quantity, long purchaseTime, String developerPayload)
  {
    this.handler.post(new ObserverCallbackTask(this, state, productId, quantity, purchaseTime, developerPayload));
  }

  void startIntent(PendingIntent paramPendingIntent, Intent paramIntent)
  {
    if (this.startIntentSenderMethod != null)
    {
      try
      {
        this.invokeArgs[0] = paramPendingIntent.getIntentSender();
        this.invokeArgs[1] = paramIntent;
        // Zero for the mask, values and extra flags leaves the fill-in intent's flags as given.
        // The same argument array is reused on each call.
        this.invokeArgs[2] = Integer.valueOf(0);
        this.invokeArgs[3] = Integer.valueOf(0);
        this.invokeArgs[4] = Integer.valueOf(0);
        this.startIntentSenderMethod.invoke(this.context, this.invokeArgs);
      }
      catch (Exception localException2)
      {
        // Launch failures are only logged; callers get no error.
        Log.e("PurchaseObserver", "error starting activity", localException2);
      }
      return;
    }
    try
    {
      // The fallback sends the PendingIntent with code 0 and the fill-in intent.
      paramPendingIntent.send(this.context, 0, paramIntent);
      return;
    }
    catch (PendingIntent.CanceledException localCanceledException)
    {
      Log.e("PurchaseObserver", "error starting activity", localCanceledException);
    }
  }
}
