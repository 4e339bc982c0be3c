package location;

import android.app.Activity;

import api.GoogleApi;
import apiinternal.ApiExceptionMapper;
import tasks.Task;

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
