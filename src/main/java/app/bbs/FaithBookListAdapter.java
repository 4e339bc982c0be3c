/*
 * Binds each post of a shared ListState to a row_bbs_list row and turns a tap on a row's like view
 * into a POST to the like endpoint. Loading belongs to the fragment, and this adapter only reads
 * state.items. The one exception is a successful like, which sets that post's recommend count and
 * rebinds. Rows are recycled through a ViewHolder kept in the view tag. Requests go on the
 * application's Volley queue, whose listeners run on the main thread where the views can be
 * touched.
 */
package app.bbs;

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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.BaseFragment;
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

/**
 * Adapter for the post list. It reads rows from a ListState that the fragment fills and then
 * refreshes with notifyDataSetChanged.
 */
public class FaithBookListAdapter extends BaseAdapter {

    /**
     * Log tag. The like request logs under it with "recom" or "setLike" appended.
     */
    public static final String TAG = "e";
    private final LayoutInflater inflater;
    private final GoodnewsApplication app;
    private final ListState state;
    private final FaithBookListFragment fragment;

    public FaithBookListAdapter(GoodnewsApplication app, ListState listState, FaithBookListFragment fragment) {
        super();
        // Rows are inflated with the application context, so they take the application's theme
        // rather than an activity's.
        this.inflater = LayoutInflater.from(app);
        this.state = listState;
        this.app = app;
        this.fragment = fragment;
    }

    @Override
    public BbsPost getItem(int position) {
        // Reads straight from the shared list, so position must be below state.items.size(). The
        // list view only asks for positions under getCount.
        return state.items.get(position);
    }

    @Override
    public int getCount() {
        // A null state gives an empty list instead of an exception.
        try {
            return state.items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a slot in the list, not a particular post,
        // and changes meaning after a reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Recycled rows keep their ViewHolder in the tag. Every field set below must be set on
        // every bind, or the previous post's values would show.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_bbs_list, parent, false);
            holder = new ViewHolder();

            holder.titleView = convertView.findViewById(R.id.title);
            holder.usernameView = convertView.findViewById(R.id.username);
            holder.contentView = convertView.findViewById(R.id.content);
            holder.dateView = convertView.findViewById(R.id.wdate);
            holder.bbsIdView = convertView.findViewById(R.id.bbsid);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.recomView = convertView.findViewById(R.id.recom);
            holder.referView = convertView.findViewById(R.id.refer);
            holder.likeView = convertView.findViewById(R.id.like);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BbsPost post = getItem(position);

        if (null != post) {
            holder.usernameView.setText(post.getWriterName());
            holder.titleView.setText(post.getTitle());
            holder.contentView.setText(post.getContentText());
            holder.dateView.setText(post.getWriteDate());
            holder.bbsIdView.setText(post.getNumberLabel());
            holder.recomView.setText(post.getRecommendText());
            holder.referView.setText(post.getReferText());

            // The image is shown only for a non-empty URL that is not "no". Both branches set
            // visibility because the row may be reused.
            String url = post.getImageUrl();
            if (!TextUtils.isEmpty(url) && !url.equals("") && !url.equals("no")) {

                holder.imageView.setVisibility(View.VISIBLE);

                // For example, "my+pic.jpg" becomes "my%20pic.jpg".
                url = url.replace("+", "%20");

                // Picasso shows noimg until the download finishes. Loading into the same ImageView
                // cancels its earlier request, so a reused row does not end up with the previous
                // post's picture.
                Picasso.get().load(url)
                    .placeholder(R.drawable.noimg)
                    .into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
                // GONE is the setting that stays, so the row collapses and keeps no space for the
                // missing image.
                holder.imageView.setVisibility(View.GONE);
            }
        }

        // A new listener replaces the old one on each bind, so a reused row likes the post it is
        // showing now.
        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline taps do nothing and show no message.
                if (!BaseActionBarActivity.isNetworkAvailable(app)) {
                    return;
                }

                String myuid = app.getPreference("MyUID");

                // An empty MyUID means not logged in. The user gets a toast and no request is
                // sent.
                if(myuid.equals("")) {
                    Toast.makeText(app, "한빛 로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
                    return ;
                }
                // The request goes on the application's queue, so its outcome does not depend on
                // this row still showing the same post.
                RequestQueue requestQueue = app.getRequestQueue();
                String url = "https://api.board.example/app/bbs/setLike.asp";

                StringRequest request = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                parseLikeResponse(response);
                            }

                            public void parseLikeResponse(String result)
                            {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    Log.d(TAG, result);
                                    // getString throws JSONException when RESULT is missing, which
                                    // lands in the catch below, so no toast is shown and the count
                                    // is not changed.
                                    String RESULT = json.getString("RESULT");
                                    Log.d(TAG, RESULT);

                                    // Only "success" updates the post's count and rebinds the
                                    // rows. Any other RESULT text is shown to the user as a toast.
                                    // Malformed JSON is only logged.
                                    if(RESULT.equals("success")) {
                                        String RECOM = json.getString("RECOM");
                                        Log.d(TAG+"recom", RECOM);
                                        // The count is read again as an int. A RECOM that is not
                                        // numeric throws here, after the string was logged, and
                                        // leaves the post unchanged.
                                        post.setRecommendCount(json.getInt("RECOM"));
                                        // Rebinding all rows refreshes this post's row with its
                                        // new count. The other rows are redrawn from the same
                                        // unchanged items.
                                        notifyDataSetChanged();

                                    } else {
                                        Toast.makeText(app, RESULT, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Timeouts, network failures and error statuses are only logged.
                                // The user sees nothing and the count stays as it was.
                                Log.d(TAG, "[" + "ErrorListener" + error.getMessage() +"]");
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        // The fields come from the post captured at bind time. member comes from
                        // the MyMember preference, not from the MyUID checked above.
                        Map<String, String> params = new HashMap<>();

                        params.put("member", app.getPreference("MyMember"));
                        params.put("menunum", String.valueOf(post.getMenuNum()));
                        // menunum and seqid are read from the post when Volley builds the body,
                        // which may be on a later retry. The same captured post is used each time.
                        params.put("seqid", String.valueOf(post.getSeqId()));
                        params.put("app", "goodnews");

                        Log.d(TAG+"setLike", String.valueOf(params));

                        return params;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        // Names the charset Volley uses to URL-encode the form fields and declare
                        // in the Content-Type header.
                        return "utf-8";
                    }
                };

                // The first argument is 50 000 ms. The retry count and backoff use the defaults.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        (int) TimeUnit.SECONDS.toMillis(50),
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // add returns at once; the listener or error listener runs later on the main
                // thread.
                requestQueue.add(request);

            }
        });

        return convertView;
    }

    /**
     * Shared by the fragment and the adapter. items is final and is cleared and refilled in place,
     * so the adapter's reference never goes stale. page counts from 1.
     */
    static class ListState {
        /**
         * Starts at the first page. The fragment raises it by one for each scroll load and sets it
         * back to 1 for a fresh load.
         */
        int page = 1;
        String searchText = "";
        /**
         * Set by the fragment when a page comes back with no posts and cleared when page 1 is
         * requested. While it is true, scroll loading stops.
         */
        boolean endReached = false;
        String menuCode = "list";

        /**
         * Rows shown by the adapter, in the order the server returned them, page after page.
         */
        final ArrayList<BbsPost> items = new ArrayList<>();
    }

    /**
     * Caches a row's subviews so findViewById runs only when a row is first inflated, not on every
     * bind.
     */
    private class ViewHolder {
        private TextView titleView;
        private TextView usernameView;
        private TextView contentView;
        private TextView dateView;
        private TextView bbsIdView;
        private TextView recomView;
        private TextView referView;
        /**
         * Holds the tap listener that sends the like request. getView does not set its text.
         */
        private TextView likeView;
        private ImageView imageView;
    }
}
