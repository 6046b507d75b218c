/*
 * SQLite store of billing results in two tables. The history table has one row per order id,
 * holding the product, the state ordinal, the time and the payload. The purchased table holds each
 * product's net quantity. recordPurchase writes the history row first and then rebuilds that
 * product's quantity from all its history rows, so purchased is derived data. The constructor
 * opens the database writable, and it stays open until close().
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PurchaseDatabase
{
	private static final String PURCHASED_QUANTITY = "quantity";
	private static final String PURCHASED_PRODUCT_ID = "_id";
	private static final String[] PURCHASED_COLUMNS = { PURCHASED_PRODUCT_ID, PURCHASED_QUANTITY, };

	private static final String HISTORY_ORDER_ID = "_id";
	private static final String HISTORY_PRODUCT_ID = "productId";
	private static final String HISTORY_PURCHASE_STATE = "state";
	private static final String HISTORY_PURCHASE_TIME = "purchaseTime";
	private static final String HISTORY_DEVELOPER_PAYLOAD = "developerPayload";
	private static final String[] HISTORY_COLUMNS = { HISTORY_ORDER_ID, HISTORY_PRODUCT_ID, HISTORY_PURCHASE_STATE,
			HISTORY_PURCHASE_TIME, HISTORY_DEVELOPER_PAYLOAD };
	private PurchaseDatabaseHelper dbHelper;

	/**
	 * The database that stores the purchase observations and quantities.
	 */
	private SQLiteDatabase database;

	public PurchaseDatabase(Context context)
	{
		dbHelper = new PurchaseDatabaseHelper(this, context);
		database = dbHelper.getWritableDatabase();
	}

	private void updateQuantity(String productId, int quantity)
	{
		// A zero quantity removes the product row instead of storing 0. Negative counts are stored
		// like positive ones.
		if (quantity == 0)
		{
			this.database.delete("purchased", "_id=?", new String[]
			{ productId });
			return;
		}
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("_id", productId);
		localContentValues.put("quantity", Integer.valueOf(quantity));
		// replace is SQLite INSERT OR REPLACE, which overwrites a row only when the new one
		// conflicts on a unique key.
		this.database.replace("purchased", null, localContentValues);
	}

	private void insertHistory(String orderId, String productId, PurchaseState state,
			long purchaseTime, String developerPayload)
	{
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("_id", orderId);
		localContentValues.put("productId", productId);
		// The state is stored as its enum ordinal and read back with PurchaseState.fromOrdinal, so
		// the enum's order fixes the meaning of stored values.
		localContentValues.put("state", Integer.valueOf(state.ordinal()));
		localContentValues.put("purchaseTime", Long.valueOf(purchaseTime));
		localContentValues.put("developerPayload", developerPayload);
		this.database.replace("history", null, localContentValues);
	}

	public Cursor queryPurchased()
	{
		return this.database.query("purchased", PURCHASED_COLUMNS, null, null, null, null, null);
	}

	/**
	 * Returns the recomputed net quantity. For example, orders A and B PURCHASED and C REFUNDED
	 * give 1 + 1 - 1 = 1, which is written to purchased.
	 */
	public synchronized int recordPurchase(String orderId, String productId, PurchaseState state,
			long purchaseTime, String developerPayload)
	{
		insertHistory(orderId, productId, state, purchaseTime, developerPayload);
		Cursor cursor = this.database.query("history", HISTORY_COLUMNS, "productId=?", new String[]
		{ productId }, null, null, null, null);
		int i;
		// A null cursor yields 0 without touching the purchased table.
		if (cursor == null)
		{
			i = 0;
		}
		else
		{
			try
			{
				i = 0;
				while (cursor.moveToNext())
				{
					// Column 2 is "state" in HISTORY_COLUMNS. States other than PURCHASED and
					// REFUNDED leave the count unchanged.
					PurchaseState localPurchaseState = PurchaseState.fromOrdinal(cursor.getInt(2));
					if (localPurchaseState == PurchaseState.PURCHASED)
						i++;
					else if (localPurchaseState == PurchaseState.REFUNDED)
						i--;
				}
				updateQuantity(productId, i);
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		return i;
	}

	public void close()
	{
		dbHelper.close();
	}
}
