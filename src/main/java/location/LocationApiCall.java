package location;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.TaskApiCall;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.location.zzaz;

final class LocationApiCall extends TaskApiCall
{
    @Override
    protected final void doExecute(Api.AnyClient client, TaskCompletionSource source) throws RemoteException
    {
        zzaz locationClient = ((zzaz)client);
        source.setResult(locationClient.getLastLocation());
    }

    LocationApiCall(LocationClient client){}

}
