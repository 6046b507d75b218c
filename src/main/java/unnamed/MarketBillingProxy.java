/*
 * Turns sendBillingRequest into one binder transaction: the request bundle is marshalled into a
 * parcel and the reply bundle is read back.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

/**
 * The client side of the Market's billing binder: writes what MarketBillingStub.onTransact reads.
 */
class MarketBillingProxy implements IMarketBillingService {
	private final IBinder remote;

	MarketBillingProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	public Bundle sendBillingRequest(Bundle request) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.android.vending.billing.IMarketBillingService");
			// A leading 1 or 0 tells the far side whether a bundle follows; the reply uses the
			// same flag, and 0 there gives null.
			if (request != null) {
				data.writeInt(1);
				request.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			// Rethrows any exception the remote side wrote into the reply before the result is
			// read.
			reply.readException();
			if (reply.readInt() != 0) {
				return Bundle.CREATOR.createFromParcel(reply);
			}
			return null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
