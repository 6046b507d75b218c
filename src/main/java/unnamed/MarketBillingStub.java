/*
 * Server side of the IMarketBillingService binder interface. onTransact unmarshals a Bundle
 * request, passes it to sendBillingRequest, and writes back the Bundle reply. asInterface returns
 * null for a null binder, returns the local object when the binder is in this process, and wraps
 * the binder in MarketBillingProxy otherwise. In both directions a Bundle travels as an int flag:
 * 1 followed by the Bundle, or 0 for null.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

public abstract class MarketBillingStub extends Binder implements IMarketBillingService
{
  public static IMarketBillingService asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null)
      return null;
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.android.vending.billing.IMarketBillingService");
    if ((localIInterface != null) && ((localIInterface instanceof IMarketBillingService)))
      return (IMarketBillingService)localIInterface;
    return new MarketBillingProxy(paramIBinder);
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default:
      return super.onTransact(code, data, reply, flags);
    case INTERFACE_TRANSACTION:
      reply.writeString("com.android.vending.billing.IMarketBillingService");
      return true;
    // This is the only method handled; the empty case drops out of the switch into the
    // unmarshalling below.
    case FIRST_CALL_TRANSACTION:
    }
    // enforceInterface throws SecurityException when the parcel carries another interface token.
    data.enforceInterface("com.android.vending.billing.IMarketBillingService");
    Bundle request;
    if (data.readInt() != 0)
      request = Bundle.CREATOR.createFromParcel(data);
    else
      request = null;
    Bundle response = sendBillingRequest(request);
    reply.writeNoException();
    if (response != null)
    {
      reply.writeInt(1);
      // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as being written as a call result.
      response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
      return true;
    }
    reply.writeInt(0);
    return true;
  }
}
