/*
 * A read call for LocationClient: when Play services runs it against the connected client, it
 * completes the task with that client's service, after casting the generic client to
 * LocationClientImpl.
 */
package location;

import com.google.android.gms.common.api.internal.TaskApiCall;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;
import locationinternal.LocationClientImpl;

final class LocationApiCall extends TaskApiCall
{
    @Override
    protected final void doExecute(Api.AnyClient client, TaskCompletionSource source)
    {
        LocationClientImpl locationClient = ((LocationClientImpl)client);
        source.setResult(locationClient.getService());
    }

    LocationApiCall(LocationClient client){}

}
