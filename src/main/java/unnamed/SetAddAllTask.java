package unnamed;

import java.util.Set;

 class SetAddAllTask
   implements Runnable
{
  final BillingHelper2 helper;
  final Set<String> purchases;

  SetAddAllTask(BillingHelper2 paramBillingHelper, Set<String> paramSet)
  {
    this.helper = paramBillingHelper;
    this.purchases = paramSet;
  }

  public void run()
  {
    this.helper.ownedItems.addAll(this.purchases);
  }
}
