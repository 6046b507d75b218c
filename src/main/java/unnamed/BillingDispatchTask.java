package unnamed;

 class BillingDispatchTask
   implements Runnable
{
  final BillingHelper2 helper;

  BillingDispatchTask(BillingHelper2 paramBillingHelper)
  {
    this.helper = paramBillingHelper;
  }

  public void run()
  {
	this.helper.refreshOwnedItems();
  }
}
