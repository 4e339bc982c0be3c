/*
 * A GoogleApi bound to an activity for the location API; getLocationTask issues a read call whose
 * task yields the location client's service.
 */
package location;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.tasks.Task;

public class LocationClient extends GoogleApi
{
    public LocationClient(Activity activity)
    {
        super(activity,LocationServices.api,null,new ApiExceptionMapper());
    }

    public Task getLocationTask()
    {
        return doRead(new LocationApiCall(this));
    }
}
