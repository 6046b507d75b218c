package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables that PurchaseDatabase keeps: the quantity owned of each product, and the history
 * of each order.
 */
class PurchaseDatabaseHelper extends SQLiteOpenHelper {
	final PurchaseDatabase database;

	PurchaseDatabaseHelper(PurchaseDatabase database, Context context) {
		super(context, "purchase.db", null, 1);
		this.database = database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE purchased (_id TEXT PRIMARY KEY, quantity INTEGER)");
		db.execSQL("CREATE TABLE history (_id TEXT PRIMARY KEY, productId TEXT, state INTEGER,"
				+ " purchaseTime INTEGER, developerPayload TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
