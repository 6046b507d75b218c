/*
 * Keeps one shared BillingHelper that starts a BillingService, asks it to check billing support,
 * opens a PurchaseDatabase and starts a BillingLooperTask thread. Static methods forward purchase
 * and restore requests to that shared instance and write the outcomes to a TextView log.
 * refreshOwnedItems reads purchased product ids from the database and posts them through the
 * handler in a SetAddAllTask. initialize must run before the other static methods, because they
 * all use instance or logView.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.inapp.BillingService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BillingHelper 
{
	
	/**
	 * Holds product id strings; displayOwnedItems casts each element to String.
	 */
	Set ownedItems = new HashSet();	
	private static BillingHelper instance;
	
	static TextView logView;
	
	private BillingService billingService;
	
	private PurchaseDatabase purchaseDatabase;
	
	//Flag for checking is billing supported
	static Boolean billingSupported = false;
	
	//Observer for purchase notifications
	BillingPurchaseObserver purchaseObserver;
	    
	//Handler for posting results back from background work
	Handler handler;	
	
	static Context appContext;
	
	public BillingHelper(Context context)
	{
		Log.d("MY_TAG", "Starting billing service");
		appContext = context;
		billingService = new BillingService();
		billingService.setContext(appContext);
		// The support check is requested before the database opens and before the looper thread
		// starts.
		billingService.checkBillingSupported();
		purchaseDatabase = new PurchaseDatabase(appContext);	
				
		// The looper task gets this same helper, so its thread works on this instance's fields.
		Thread thread = new Thread(new BillingLooperTask(this));
    	thread.start();
    	
    	Log.d("MY_TAG", "Billing service started");
	}
    
    public static Boolean sendPurchase(String itemId, String purchasePayload)
    {
    	Boolean result;
    	
    	// Returns true only when requestPurchase reports success; instance is null until
    	// initialize has run.
    	if (instance.dispatchPurchase(itemId, purchasePayload))
    	{
    		logView.append("Dummy bought sent successfull\n");
    		result = true;
    	}
    	else
    	{
    		logView.append("Dummy bought sent with errors\n");
    		result = false;
    	}
    	
    	return result;
    }
    
    
    public static void restoreTransactions()
    {
    	instance.billingService.restoreTransactions();
    }
    
    public static void initialize(Context context)
    {
    	// Later calls keep the first helper and log view and ignore the new context.
    	if (instance == null)
    	{    		
    		instance = new BillingHelper(context);
    		// logView is created after the helper, so the constructor cannot append to it.
    		logView = new TextView(context.getApplicationContext());
    	}    	
    }
    
    public static boolean isBillingSupported()
    {  
    	boolean result = false;
    	
        if (billingSupported)
        {        	
        	logView.append("Billing supported\n");
        	result = true;
        }
        else
        {        	
        	logView.append("Billing not supported\n");
        	result = false;        	
        }
        
        return result;        
    }    
    
    /**
     * Start a purchase request.
     */
    private boolean dispatchPurchase(String itemId, String purchasePayload) 
    {       
        return billingService.requestPurchase(itemId, purchasePayload);
    }    
    
    /**
     * Starts a background task and displays the currently known owned items.
     */
    final void queryPurchases()
    {
        // The background task starts first, but the display that follows shows only the items
        // already in ownedItems.
        new Thread(new BillingDispatchTask(this)).start();
        
        displayOwnedItems();
    }
    
    /*
     * Logs the owned items to the log view
     */
    private void displayOwnedItems()
    {    	
    	if ( (ownedItems != null) && (ownedItems.size() > 0) )
    	{
    		// The count is written in binary, so three items appear as "11".
    		logView.append("OwnedIntemsCount: " + Integer.toBinaryString(ownedItems.size()) + ": \n");   		
    		
    		for (Iterator it = ownedItems.iterator(); it.hasNext();) 
    		{
    			String s = (String)it.next();
    			logView.append("Intem: " + s + "\n");
            }
    	}    		
    }

    final void refreshOwnedItems() 
    {
        Cursor cursor = purchaseDatabase.queryPurchased();
        if (cursor != null) 
        {
            final Set set = new HashSet();
            try 
            {
                // Throws if the cursor has no "_id" column; the finally block still closes the
                // cursor.
                final int productIdColumn = cursor.getColumnIndexOrThrow("_id");

                while (cursor.moveToNext()) 
                {
                    set.add(cursor.getString(productIdColumn));                   
                }
            }
            finally 
            {
                cursor.close();
            }
           
            // The set is built on the calling thread and then handed to the handler, so handler
            // must be assigned before this call; a null cursor posts nothing.
            handler.post(
                new SetAddAllTask(this, set));
        }                
        
    }   
   
    
}
