/*
 * Shows CCM songs as list rows and lets a tap on a row's count post a like for that song. getView
 * inflates or reuses a row, fills it from the CcmSong at that position, and attaches a click
 * listener that posts the song's ccaNo through the application's Volley queue. A successful
 * response carries a new count, which is written back into that row. Rows are read live from the
 * CcmListData holder passed in at construction.
 */
package app.ccm;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseFragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

public class CcmListAdapter extends BaseAdapter {
    public static final String TAG = "b";

    private final LayoutInflater inflater;
    private final CcmListData data;
    private final CcmListFragment fragment;
    /**
     * The application object is the Context for inflating rows and toasts, and it also supplies
     * the request queue, the stored preferences and the network check.
     */
    private final GoodnewsApplication context;

    public CcmListAdapter(GoodnewsApplication context, CcmListData data, CcmListFragment fragment) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public CcmSong getItem(int position) {
        // Reads straight from the shared items list, so a position past its size throws
        // IndexOutOfBoundsException.
        return data.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        // Any exception while reading the size, such as a null data holder, is swallowed and
        // reported as zero rows.
        try {
            return data.items.size();
        } catch (Exception ignored) {
        }
        return 0;
    }


    /**
     * Caches the five views of an inflated row and is stored as the row's tag, so recycled rows
     * skip findViewById.
     */
    private class ViewHolder {
        private TextView titleView;
        private TextView countView;
        private TextView albumView;
        private TextView singerView;
        private ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_ccm_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.name);
            viewHolder.countView = convertView.findViewById(R.id.cnt);
            viewHolder.albumView = convertView.findViewById(R.id.album);
            viewHolder.singerView = convertView.findViewById(R.id.singer);
            viewHolder.imageView = convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CcmSong song = getItem(position);

        if (song != null) {
            viewHolder.titleView.setText(song.getTitle());
            viewHolder.countView.setText(String.valueOf(song.getCount()));
            viewHolder.albumView.setText(song.getCcaTitle());
            viewHolder.singerView.setText(song.getSinger());

            // getImageUrl returns "no" for an empty URL, so such songs take the hidden branch,
            // where GONE also frees the image's space in the layout.
            String imageUrl = song.getImageUrl();
            if (TextUtils.isEmpty(imageUrl) || imageUrl.equals("") || imageUrl.equals("no")) {
                viewHolder.imageView.setVisibility(View.INVISIBLE);
                viewHolder.imageView.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                // Plus signs become %20 before loading, e.g. "a+b.jpg" becomes "a%20b.jpg";
                // Picasso shows the noimg drawable until the download finishes.
                imageUrl = imageUrl.replace("+", "%20");
                Picasso.get().load(imageUrl).placeholder(R.drawable.noimg).into(viewHolder.imageView);
            }
        }
        // Captured as final so the response callback can reach this row's count view.
        final TextView countView = viewHolder.countView;
        // The listener is set on every bind and replaces the one left by the row's previous item,
        // so a tap posts for the song now shown in this row.
        viewHolder.countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline or when no MyUID preference is stored, no request is sent and the
                // tap does nothing visible.
                if (!BaseActionBarActivity.isNetworkAvailable(context)) {
                    return;
                }
                if (context.getPreference("MyUID").equals("")) {
                    return;
                }
                RequestQueue queue = context.getRequestQueue();

                // Request object with success and error callbacks; getParams() below supplies the form
                // fields.
                Request request = new StringRequest(Request.Method.POST, "https://service.example/app/bbs/setLike.asp", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not a JSON object with a RESULT string is only
                            // printed, leaving the count unchanged.
                            JSONObject result = new JSONObject(response);
                            Log.d(TAG, response);

                            String message = result.getString("RESULT");

                            Log.d(TAG, message);

                            // Volley delivers this callback on the main thread, which lets the
                            // success branch set the view's text directly; any other RESULT
                            // becomes the toast text.
                            if (message.equals("success")) {
                                String recom = result.getString("RECOM");

                                Log.d(TAG + "recom", recom);
                                // The returned RECOM string is written into the count view
                                // captured at click time.
                                countView.setText(recom);
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are only logged, so the user sees no message
                        // and the count stays as it was.
                        Log.d(TAG, "[ErrorListener" + error.getMessage() + "]");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls this when building the POST body; menunum carries the
                        // song's ccaNo, not its list position or pcSeq.
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("member", context.getPreference("MyMember"));
                        params.put("menunum", String.valueOf(song.getCcaNo()));
                        params.put("app", "goodnews");

                        Log.d(TAG + "setLike", String.valueOf(params));
                        return params;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        return "utf-8";
                    }
                };
                // A 50000 ms timeout with one retry; Volley grows the timeout by the 1.0
                // multiplier, so the retry waits up to 100000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                queue.add(request);
            }
        });

        return convertView;
    }


    /**
     * Holds the list's paging and search state alongside its rows: page starts at 1, type at
     * "list", and items is final, so every reader shares one list that is changed in place.
     */
    static class CcmListData {
        int total = 0;
        int page = 1;
        String keyword = "";
        boolean endReached = false;
        String type = "list";
        final ArrayList<CcmSong> items = new ArrayList<>();
    }

}
