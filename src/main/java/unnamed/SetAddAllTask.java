/*
 * Runnable that, when run, adds every string of the given set into the helper's ownedItems
 * collection.
 */
package unnamed;

import java.util.Set;

 class SetAddAllTask
   implements Runnable
{
  final BillingHelper helper;
  final Set<String> purchases;

  SetAddAllTask(BillingHelper paramBillingHelper, Set<String> paramSet)
  {
    this.helper = paramBillingHelper;
    this.purchases = paramSet;
  }

  public void run()
  {
    this.helper.ownedItems.addAll(this.purchases);
  }
}
