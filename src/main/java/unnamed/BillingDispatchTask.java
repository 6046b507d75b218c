/*
 * Runnable that, when run, tells the given BillingHelper to refresh its owned items.
 */
package unnamed;

 class BillingDispatchTask
   implements Runnable
{
  final BillingHelper helper;

  BillingDispatchTask(BillingHelper paramBillingHelper)
  {
    this.helper = paramBillingHelper;
  }

  public void run()
  {
	this.helper.refreshOwnedItems();
  }
}
