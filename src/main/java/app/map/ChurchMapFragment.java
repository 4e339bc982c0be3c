/*
 * Shows a Google map that marks the device's position and the churches around the camera centre.
 * The MapView is created in onCreateView and receives the fragment's lifecycle calls. A
 * GoogleApiClient connected in onResume leads to onConnected, which reads the last known location,
 * places the position marker and starts a church load. A load copies the camera centre into
 * latitude and longitude, fetches a JSON list over HTTP on a new thread, and posts the text back
 * to the UI thread, where parseChurchList replaces the church markers. Each church marker carries
 * its ParishItem as its tag, which the info window adapter displays and the info window click
 * passes on to OrgViewActivity.
 */
package app.map;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.base.BaseFragment;
import app.parish.ParishItem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.map.OrgViewActivity;

import places.api.Places;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.

 */
public class ChurchMapFragment extends BaseFragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener{

    /**
     * Prefix for this fragment's log tags; several calls append a suffix to it.
     */
    public static final String TAG = "a";
    /**
     * Built from the simple class name, so its value is "ChurchMapFragment.ACTION_DATA_UPDATE".
     */
    public static final String ACTION_DATA_UPDATE = ChurchMapFragment.class.getSimpleName()+".ACTION_DATA_UPDATE";

    /**
     * Fallback position, used by the null-location branch of showLocationMarker and by
     * onConnectionFailed.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(37.5632533, 126.9868325);
    /**
     * Zoom level for the camera moves in showLocationMarker; onMapReady then animates the camera
     * to zoom 15.
     */
    private static float DEFAULT_ZOOM = 14;

    /**
     * Assigned in onCreateView only when an activity is attached; onConnected calls
     * getLastLocation on it.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Last real position shown by showLocationMarker; the null-location branch reuses it for the
     * marker position when it is set.
     */
    private LatLng lastLatLng;
    /**
     * Configured in onCreateView with a 60000 ms interval, a 15000 ms fastest interval and high
     * accuracy.
     */
    private LocationRequest locationRequest;

    /**
     * Query coordinates that fetchChurchList puts into the URL. They are written on the UI thread
     * by loadChurchesNearCamera, the search button and showLocationMarker, then read by the
     * background thread.
     */
    private double latitude;
    private double longitude;
    /**
     * Set by checkLocationPermission and by a granted permission result; onMapReady and
     * onConnected only use location features when it is true.
     */
    private boolean hasLocationPermission;

    /**
     * Null until onMapReady stores the map; reloadChurchesIfReady uses this as its readiness test.
     */
    private GoogleMap googleMap = null;
    private MapView mapView = null;
    private GoogleApiClient googleApiClient = null;

    /**
     * The single position marker; showLocationMarker removes the old one before adding a new one,
     * and the marker click listener compares markers against it.
     */
    private Marker locationMarker = null;
    /**
     * Markers from the latest church load; parseChurchList removes and clears them before adding
     * new ones, so repeated loads do not pile up.
     */
    private final ArrayList<Marker> churchMarkers = new ArrayList<>();
    /**
     * Becomes true after the first last-location callback. Each onResume reconnects, and later
     * callbacks then skip moving the marker and camera but still reload churches.
     */
    private boolean myLocationReceived = false;

    private String[] names = null;
    private String[] addresses = null;
    private String[] phones = null;
    private LatLng[] positions = null;

    /**
     * On API 23 and up, fine location is checked at runtime. If it is denied, the flag is cleared
     * and a request with code 2002 is made, whose answer arrives in onRequestPermissionsResult.
     * Below API 23 the flag is simply set to true.
     */
    private void checkLocationPermission() {
        Log.d(TAG + "API1",String.valueOf(Build.VERSION.SDK_INT));
        Log.d(TAG + "API2",String.valueOf(Build.VERSION_CODES.M));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_DENIED){
                hasLocationPermission = false;
                //권한 요청
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2002);
                return;
            }
            Log.d(TAG + "권한", "권한있음");
        }
        hasLocationPermission = true;
    }
    /**
     * Reverse-geocodes with the Korean locale, asking for at most one result, and returns its
     * first address line. It returns the preset message when there is no result or an IOException
     * occurs. It is static and touches no fragment state.
     */
    public static String getAddressFromLocation(Context mcontext, double lat, double lon) {
        Geocoder geocoder = new Geocoder(mcontext, Locale.KOREA);
        List<Address> addresses;
        String address = "현재 위치를 확인 할 수 없습니다.";
        try {
            // getFromLocation blocks until the geocoder answers, and the caller's thread waits
            // with it.
            addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0).getAddressLine(0).toString();
            }
        } catch (IOException e) {
            Log.d(TAG,"주소를 가져 올 수 없습니다.");
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Attaches an empty argument bundle; nothing is read from it in this class.
     */
    public static final ChurchMapFragment newInstance() {
        ChurchMapFragment f = new ChurchMapFragment();
        Bundle bdl = new Bundle();
        f.setArguments(bdl);
        return f;
    }


    /**
     * The camera target is read here on the calling thread and copied into the fields, because
     * fetchChurchList runs on another thread and reads only those fields, never the map.
     */
    private void loadChurchesNearCamera() {
        LatLng center = googleMap.getCameraPosition().target;
        latitude = center.latitude;
        longitude = center.longitude;

        // Start a background thread and call the church list web service.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchChurchList();
                } catch (IOException e) {
                    Log.d(TAG, "Cannot retrive cities", e);
                }
            }
        }).start();
    }

    /**
     * Loads the churches around the current camera position once the map is ready.
     */
    private void reloadChurchesIfReady() {
        // Until onMapReady has stored the map, the call returns without loading; such early
        // requests are dropped, not queued.
        if ( googleMap==null ) {
            Log.d(TAG, "googleMap=null");
            if ( googleMap==null ) {
                return;
            }
        }
        loadChurchesNearCamera();
    }



    @Override
    public void onPause() {
        super.onPause();
        // The MapView needs each lifecycle call forwarded to it; the same pattern repeats in
        // onResume, onStart, onStop, onLowMemory, onDestroy and onSaveInstanceState.
        mapView.onPause();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Ends the auto-management registered by enableAutoManage in buildGoogleApiClient,
            // then disconnects; onResume connects the same instance again.
            googleApiClient.stopAutoManage(getActivity());
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG + "PermissionsResult", String.valueOf(requestCode));
        switch (requestCode) {
            // Answers the request made with code 2002 in checkLocationPermission and onConnected().
            case 2002: {
                // An empty grantResults array leaves everything unchanged. The permission is
                // checked again right before setMyLocationEnabled, which requires it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasLocationPermission = true;
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                        // After a grant, churches around the current camera are loaded at once
                        // instead of waiting for the search button.
                        reloadChurchesIfReady();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission check runs before the client connects, so hasLocationPermission is
        // already set when onConnected fires. If the dialog is shown, the flag is false and that
        // connection skips location.
        checkLocationPermission();
        // The client is built only once; later resumes only reconnect it.
        buildGoogleApiClient();
        mapView.onResume();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        if ( googleApiClient!=null && googleApiClient.isConnected() ) {
            googleApiClient.disconnect();
        }
    }



    /**
     * Builds the client the first time, registering this fragment for connection success and
     * failure. It connects it whenever it is not connected, so the result arrives in onConnected
     * or onConnectionFailed. It is synchronized on the fragment instance.
     */
    protected synchronized void buildGoogleApiClient() {
        if ( googleApiClient==null || !googleApiClient.isConnected() ) {
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(getActivity())
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .addApi(Places.GEO_DATA_API)
                        .addApi(Places.PLACE_DETECTION_API)
                        .enableAutoManage(getActivity(), this)
                        .build();
            }
            googleApiClient.connect();
        }
    }

    /**
     * We receive the list of churches around a latitude and longitude as a JSON. We iterate over the JSON
     * and add a marker for each church to the map.
     */
    void parseChurchList(String response) throws JSONException {
        // Runs on the UI thread, posted by fetchChurchList. In org.json, isNull is true both for a
        // missing key and for a JSON null, so either case yields no list.
        JSONObject json = new JSONObject(response);
        JSONArray boardList = json.isNull("BOARDLIST") ? null : json.getJSONArray("BOARDLIST");

        // A missing or null BOARDLIST gives size 0, so no markers are added. The markers of the
        // previous load go first.
        for (Marker old : churchMarkers) old.remove();
        churchMarkers.clear();
        int size = boardList!=null?boardList.length():0;
        for (int i = 0; size > i; i++) {
            // Each array element is wrapped in a ParishItem, which supplies the coordinates, type
            // code and title used below.
            final ParishItem item = new ParishItem(boardList.getJSONObject(i));

                MarkerOptions options;
                try {
                    options = new MarkerOptions().position(new LatLng(item.getLatitude(), item.getLongitude()));
                } catch (NumberFormatException e) {
                    // A row with an empty or bad lat/lng gets no marker; the others still do.
                    continue;
                }

                // Code "10" gets the church icon and the 성당 suffix, so title "X" becomes "X 성당".
                // Any other code gets the holy-site icon and the 성지 suffix.
                if(item.getGubunCode().equals("10")) {
                    // 성당
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_catholic));
                    options.title(item.getTitle()+" 성당");
                } else {
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_catholic_holy));
                    options.title(item.getTitle()+" 성지");

                }
                Marker marker = googleMap.addMarker(options);
                // The tag is how CustomInfoWindowAdapter and onInfoWindowClick get the item back
                // from a marker.
                marker.setTag(item);
                churchMarkers.add(marker);

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default click handling in place.
        return false;
    }

    /**
     * Method in charge of making the actual http request with the current location parameters
     * and then sends the response to 'parseChurchList'
     */
    protected void fetchChurchList() throws IOException {
        // When offline it returns quietly: no request is made, no exception is thrown, and the
        // markers stay as they are.
        if(!BaseActionBarActivity.isNetworkAvailable(getActivity())) {
            return;
        }

        // Final so the UI-thread runnable below can read it after the download.
        final StringBuilder response = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            StringBuilder urlString = new StringBuilder();
            // 0) Web service URL
            String baseUrl = "https://maps-service.example/app/parish/getMaplistAndroid.asp?app=goodnews";
            urlString.append(baseUrl);
            // Doubles are appended through string concatenation, so DEFAULT_LOCATION gives
            // "&lat=37.5632533&lng=126.9868325".
            urlString.append("&lat=" + latitude);
            urlString.append("&lng=" + longitude);

            // 3) Open URL connection, read the response, and store it in 'response'
            Log.d(TAG+"_SERVICE_URL", urlString.toString());
            urlConnection = (HttpURLConnection) new URL(urlString.toString()).openConnection();
            // The reader decodes the body with the platform's default charset.
            InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

            // Read the JSON data into the StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads up to 1024 chars per call until read returns -1, appending only the count
            // actually read.
            while ((read = in.read(buff)) != -1) {
                response.append(buff, 0, read);
            }
        } catch (IOException e) {
            Log.d(TAG, "Error connecting to service", e);
            // The wrapped exception propagates to the thread's run method, which logs it; parsing
            // never happens.
            throw new IOException("Error connecting to service", e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // 4) We asynchronously provide responses the UI thread
        if (getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 5) Parse the response and add the church markers
                        parseChurchList(response.toString());
                    } catch (JSONException e) {
                        Log.d(TAG, "Error processing JSON", e);
                    }
                }
            });
        }
    }

    /**
     * With a location, it updates the query coordinates and lastLatLng, titles the marker with the
     * reverse-geocoded address instead of the title argument, moves the camera, and draws a
     * circle. With null, it places a marker titled with the argument and centres on
     * DEFAULT_LOCATION.
     */
    public void showLocationMarker(Location loc, String title, String snippet) {
        // Removing first keeps at most one position marker on the map.
        if (locationMarker != null) {
            locationMarker.remove();
        }

        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
            lastLatLng = new LatLng(latitude, longitude);

            MarkerOptions options = new MarkerOptions();
            options.position(lastLatLng);
            options.title(getAddressFromLocation(getContext(),latitude,longitude));
            options.snippet(snippet);
            options.flat(true);

            // Hue 240 applies only on API 23 and up; older versions keep the default marker icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                options.icon(BitmapDescriptorFactory.defaultMarker(240));
            locationMarker = googleMap.addMarker(options);
            try {
                // 줌레벨
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(lastLatLng, DEFAULT_ZOOM);
                // moveCamera jumps to the target immediately, so the animateCamera that follows
                // has the same target.
                googleMap.moveCamera(cameraUpdate);
                googleMap.animateCamera(cameraUpdate);
                 } catch (Exception e) {
                Log.d("Exception", String.valueOf(e));
            }

            // CircleOptions radius is in metres, so the circle spans 500 m around the position.
            CircleOptions circleOptions = new CircleOptions()
                    .center(lastLatLng)
                    .radius(500)
                    .strokeWidth(1.0f)
                    .fillColor(Color.parseColor("#5587cefa"))
                    .strokeColor(Color.parseColor("#884169e1"));

            try {
            googleMap.addCircle(circleOptions);
            } catch (Exception e) {
                Log.d("Exception", String.valueOf(e));
            }
        } else {
                MarkerOptions options = new MarkerOptions();
                // Before any fix, the marker goes to DEFAULT_LOCATION. After a fix, a later null
                // call puts the marker at the last fix while the camera still centres on
                // DEFAULT_LOCATION.
                options.position((lastLatLng != null) ? lastLatLng : DEFAULT_LOCATION);
                options.title(title);
                options.snippet(snippet);
                options.flat(true);
                options.icon(BitmapDescriptorFactory.defaultMarker(0.0f));
                locationMarker = googleMap.addMarker(options);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(DEFAULT_LOCATION, DEFAULT_ZOOM);
                googleMap.moveCamera(cameraUpdate);
                googleMap.animateCamera(cameraUpdate);
        }
    }

    @Override
    public void onMapReady(GoogleMap g) {
        googleMap = g;
        // A placeholder marker is shown until a real location arrives through onConnected.
        showLocationMarker(null, "위치정보 가져올 수 없음", "위치 퍼미션과 GPS 활성 여부 확인");
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Runs after showLocationMarker's zoom-14 move, so the camera animates on to zoom 15.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
        if (hasLocationPermission) {
            if (googleApiClient == null)
                buildGoogleApiClient();
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
        }

        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getContext()));
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // The map draws an info window as a static image, so showing it again after 200 ms
                // re-renders it. That second draw picks up content set after the first one, such
                // as an image Picasso loads into the badge view. The position marker is excluded.
                if (marker != locationMarker) {
                    marker.showInfoWindow();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            marker.showInfoWindow();
                        }
                    }, 200);
                }
                // Returning false lets the map centre on the marker and run its default handling.
                return false;
            }
        });
        googleMap.setOnInfoWindowClickListener(this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only logs the cause; reconnecting is left to the next onResume.
        if (cause == CAUSE_SERVICE_DISCONNECTED) {
            Log.e(TAG, "onConnectionSuspended():  Google Play services connection lost.  Cause: service disconnected");
        } else if (cause == CAUSE_NETWORK_LOST) {
            Log.e(TAG, "onConnectionSuspended(): Google Play services connection lost.  Cause: network lost.");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initializes the Google Maps API
        MapsInitializer.initialize(getActivity().getApplicationContext());

        // Enables GoogleMaps onCreate method
        if (mapView != null) {
            // onCreateView runs before onActivityCreated, so mapView is normally already assigned
            // here.
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // InfoWindow 클릭시, 성당 상세 화면
        if(!BaseActionBarActivity.isNetworkAvailable(getActivity())) {
            Toast t = Toast.makeText(getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT);
            t.show();
            return;
        }
        // The position marker has no tag, so its info window click does nothing.
        ParishItem item = (ParishItem)marker.getTag();
        if (item != null) {
            Intent intent = new Intent(getActivity(), OrgViewActivity.class);
            startActivity(OrgViewActivity.withItem(intent, item));
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected");
        if(hasLocationPermission) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The fused client's getLastLocation may succeed with a null result, which sends
                // showLocationMarker into its fallback branch. Binding the listener to the
                // activity ties its lifetime to that activity.
                locationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener() {
                    public void handleLocation(Location location) {
                        if (!myLocationReceived)
                            showLocationMarker(location, "MyLocation", "");
                        myLocationReceived = true;
                        // Churches are reloaded on every callback, even when the marker is not
                        // moved.
                        reloadChurchesIfReady();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleLocation((Location) result);
                    }
                });
            } else {
                // Asks through the activity with the same code 2002 that
                // onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2002);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_map, container, false);

        locationRequest = new LocationRequest();
        locationRequest.setInterval(60000);
        locationRequest.setFastestInterval(15000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (getActivity() != null) {
            // Without an attached activity, locationClient stays null.
            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }


        mapView = root.findViewById(R.id.map_view);
        // onMapReady is called later, once the map is available.
        mapView.getMapAsync(this);

        /**
         * 반경 내 성당 찾기 버튼 클릭 리스너
         */
        ImageButton btnNearSearch = root.findViewById(R.id.btnNearSearch);
        // Copies the camera centre, then reloads; loadChurchesNearCamera reads the centre again
        // before fetching.
        btnNearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng center = googleMap.getCameraPosition().target;
                latitude = center.latitude;
                longitude = center.longitude;
                Log.d(TAG + "latitude=", String.valueOf(latitude));
                Log.d(TAG + "longitude=", String.valueOf(longitude));
                reloadChurchesIfReady();
            }
        });

        return root;

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The default position is passed as a real Location, so the located branch runs: the
        // address is geocoded, the circle is drawn, and the query coordinates are set to the
        // default. The title arguments are not used in that branch.
        Location loc = new Location("");
        loc.setLatitude(DEFAULT_LOCATION.latitude);
        loc.setLongitude(DEFAULT_LOCATION.longitude);
        showLocationMarker(loc, "위치정보 가져올 수 없음", "위치 퍼미션과 GPS활성 여부 확인");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (googleApiClient != null) {
            // Unregistering both listeners stops further connection callbacks into the destroyed
            // fragment.
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.unregisterConnectionFailedListener(this);
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }

        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * One inflated view is reused for every marker; getInfoContents fills it, and since
     * getInfoWindow returns null, the map wraps these contents in its default frame.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View infoWindow;
        private Context mcontext;
        private InfoWindowHolder mHolder;

        CustomInfoWindowAdapter(Context c) {
            mcontext = c;
            // Inflated once with no parent; every later bind rewrites this same view.
            infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null /* root */);
        }

        private void bindInfoWindow(Marker marker, View view) {

            // View lookups happen only on the first bind, which works because the same view is
            // passed every time.
            if (mHolder == null) {
                mHolder = new InfoWindowHolder();
                mHolder.titleView    = view.findViewById(R.id.title);
                mHolder.parishView   = view.findViewById(R.id.father);
                mHolder.addressView  = view.findViewById(R.id.addr);
                mHolder.missaTimeView = view.findViewById(R.id.missatime);
                mHolder.badgeView = view.findViewById(R.id.badge);
            }

            ParishItem item      = (ParishItem)marker.getTag();
            // 마커를 누를때 타이틀을 적용
            String title  = marker.getTitle();

            if (title != null) {
                // 타이틀을 빨간색으로 넣는다.
                SpannableString titleText = new SpannableString(title);
                // The red span covers the whole title; flag 0 is passed as its span flags.
                titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
                mHolder.titleView.setText(titleText);
            } else {
                mHolder.titleView.setText("");
            }

            // 기타 정보를 넣는다
            if (item != null) {
                // Item details are filled in only when the image URL is non-null.
                String urlAddress = item.getImageUrl();
                if(urlAddress!=null) {

                    // An empty URL loads the bundled placeholder instead; both paths resize to 150
                    // by 250 pixels.
                    if (urlAddress.isEmpty()) {
                        RequestCreator producer =Picasso.get().load(R.drawable.noimagechurch);
                        producer.resize(150, 250).into(mHolder.badgeView);
                    } else {
                        // Each '+' becomes %20 before loading, so "a+b.jpg" is requested as
                        // "a%20b.jpg".
                        urlAddress = urlAddress.replace("+", "%20");
                        RequestCreator producer = Picasso.get().load(urlAddress);
                        producer.resize(150, 250).into(mHolder.badgeView);
                    }
                    mHolder.parishView.setText(item.getDisplayName());
                    mHolder.addressView.setText(item.getAddress());
                    mHolder.missaTimeView.setText(item.getSchedule());
                }
            }
        }

        @Override
        public View getInfoContents(Marker marker) {
            bindInfoWindow(marker, infoWindow);
            return infoWindow;
        }


        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null makes the map call getInfoContents and use the default window frame.
            return null;
        }


    }

    /**
     * Holds the info window's child views so that findViewById runs only once per adapter.
     */
    private static class InfoWindowHolder {
        private TextView titleView;
        private TextView parishView;
        private TextView addressView;
        private TextView missaTimeView;
        private ImageView badgeView;

    }

}
