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

  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    switch (paramInt1)
    {
    default:
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    case INTERFACE_TRANSACTION:
      paramParcel2.writeString("com.android.vending.billing.IMarketBillingService");
      return true;
    case FIRST_CALL_TRANSACTION:
    }
    paramParcel1.enforceInterface("com.android.vending.billing.IMarketBillingService");
    Bundle localBundle;
    if (paramParcel1.readInt() != 0)
      localBundle = Bundle.CREATOR.createFromParcel(paramParcel1);
    else
      localBundle = null;
    Bundle localBundle1 = sendBillingRequest(localBundle);
    paramParcel2.writeNoException();
    if (localBundle1 != null)
    {
      paramParcel2.writeInt(1);
      localBundle1.writeToParcel(paramParcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
      return true;
    }
    paramParcel2.writeInt(0);
    return true;
  }
}
