/*
 * Turns the thread that runs it into the billing looper thread. It builds the Handler and the
 * purchase observer, registers that observer, starts a purchase query, and then loops on posted
 * messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

 class BillingLooperTask
   implements Runnable
{
  final BillingHelper helper;

  BillingLooperTask(BillingHelper paramBillingHelper)
  {
    this.helper = paramBillingHelper;
  }

  public void run()
  {
    // This must come before new Handler(), which binds to this thread's Looper and throws if the
    // thread has none.
    Looper.prepare();

    this.helper.handler = new Handler();
    this.helper.purchaseObserver = new BillingPurchaseObserver(this.helper, this.helper.handler);

    PurchaseNotifier.setObserver(this.helper.purchaseObserver);
    
    this.helper.queryPurchases();
    Log.d("MY_TAG","thread Looping");
    Looper.loop();
  }
}
