/*
 * Binds board posts held in a shared ListState to list rows and sends a like for a row's post.
 * BbsListFragment creates this adapter with its ListState and fills ListState.items from server
 * pages; the adapter never adds or removes items, so the fragment must call notifyDataSetChanged
 * after each change. Each row is inflated once and reused through a ViewHolder kept as its tag.
 * Tapping a row's like view, when the network is up and a user id is stored, posts the post's menu
 * number and seq id with Volley and, on success, writes the returned count into the BbsPost and
 * rebinds.
 */
package app.bbs;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

public class BbsListAdapter extends BaseAdapter {
    /**
     * Log tag; the like request also logs under it with suffixes such as recom and setLike.
     */
    public static final String TAG = "b";
    private final GoodnewsApplication context;
    private final LayoutInflater inflater;
    /**
     * Shared with the fragment: items is the same list the fragment clears and appends to, so
     * getCount and getItem read its current contents.
     */
    private final ListState listState;
    private final BbsListFragment fragment;

    @Nullable
    @Override
    public BbsPost getItem(int position) {
        // Reads straight from the shared list; a position at or past items.size() throws
        // IndexOutOfBoundsException rather than returning null.
        return listState.items.get(position);
    }
    public BbsListAdapter(@NonNull GoodnewsApplication context, @NonNull ListState listState, @NonNull BbsListFragment fragment) {
        this.inflater = LayoutInflater.from(context);
        this.listState = listState;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Falls back to 0 if reading the size throws, so the list shows no rows instead of
        // failing.
        try {
            return listState.items.size();
        } catch(Exception e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change across reloads: after a first page
        // replaces items, position 0 names a different post.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and cached in a ViewHolder set as the view's tag;
        // recycled rows reuse that holder and skip findViewById.
        if (convertView == null) {
            view = inflater.inflate(R.layout.row_bbs_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = view.findViewById(R.id.title);
            viewHolder.usernameView = view.findViewById(R.id.username);
            viewHolder.contentView = view.findViewById(R.id.content);
            viewHolder.dateView = view.findViewById(R.id.wdate);
            viewHolder.idView = view.findViewById(R.id.bbsid);
            viewHolder.imageView = view.findViewById(R.id.image);
            viewHolder.recomView = view.findViewById(R.id.recom);
            viewHolder.referView = view.findViewById(R.id.refer);
            viewHolder.likeView = view.findViewById(R.id.like);
            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // A recycled row still shows the post it held before, so every field is set again here; a
        // null post leaves the old contents in place.
        final BbsPost post = getItem(position);
        if (post != null) {
            viewHolder.usernameView.setText(post.getWriterName());
            viewHolder.titleView.setText(post.getTitle());
            viewHolder.contentView.setText(post.getContentText());
            viewHolder.dateView.setText(post.getWriteDate());
            viewHolder.idView.setText(post.getNumberLabel());
            viewHolder.recomView.setText(post.getRecommendText());
            viewHolder.referView.setText(post.getReferText());
            String imageUrl = post.getImageUrl();
            // getImageUrl returns "no" for a missing or empty URL, so the "no" check is what hides
            // the image for posts without one; GONE also removes the image's space from the row.
            if(TextUtils.isEmpty(imageUrl) || imageUrl.equals("") || imageUrl.equals("no")) {
                viewHolder.imageView.setVisibility(View.INVISIBLE);
                viewHolder.imageView.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                // Each plus sign becomes %20 before loading, e.g. a/b+c.jpg is requested as
                // a/b%20c.jpg.
                imageUrl=imageUrl.replace("+", "%20");
                Picasso.get().load(imageUrl).placeholder(R.drawable.noimg).into(viewHolder.imageView);
            }
        }

        // A new listener is set on every bind so a recycled row's like view acts on the post
        // captured here, not the one the row showed earlier.
        viewHolder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap does nothing and shows no message.
                if (!BaseActionBarActivity.isNetworkAvailable(context)) return;
                String myUID = context.getPreference("MyUID");
                // The stored MyUID decides whether the user is logged in; an empty value shows a
                // login-required toast and sends nothing.
                if(myUID.equals("")) {
                    Toast.makeText(context, "굿뉴스 로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
                }else {
                    RequestQueue queue = context.getRequestQueue();

                    String URL = "https://api.board.example/app/bbs/setLike.asp";
                    StringRequest mStringRequest = new StringRequest(
                            Request.Method.POST,
                            URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    handleResponse(response);
                                }

                                public void handleResponse(String response) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        Log.d(TAG, response);
                                        // RESULT, and on success RECOM, must be in the reply; a
                                        // missing key throws JSONException, which is only printed,
                                        // so the row keeps its old count.
                                        String message = json.getString("RESULT");
                                        Log.d(TAG, message);
                                        // Only a RESULT of "success" updates the post's count to
                                        // RECOM and rebinds the rows. Any other RESULT text is
                                        // shown to the user as a toast.
                                        if (message.equals("success")) {
                                            String recom = json.getString("RECOM");
                                            Log.d(TAG + "recom", recom);
                                            // The count is set to the server's total rather than
                                            // incremented locally; notifyDataSetChanged then
                                            // rebinds the visible rows so the new number appears.
                                            post.setRecommendCount(json.getInt("RECOM"));
                                            notifyDataSetChanged();
                                        }else{
                                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network or HTTP failure is only logged; the user sees
                                    // nothing and the count is unchanged.
                                    Log.d(TAG, "[ErrorListener" + error.getMessage() + "]");
                                }
                            }
                    ) {
                        // Built when Volley sends the request and form-encoded as UTF-8: member is
                        // the stored MyMember value, and menunum with seqid identify the post
                        // being liked.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("member", context.getPreference("MyMember"));
                            params.put("menunum",String.valueOf(post.getMenuNum()));
                            params.put("seqid", String.valueOf(post.getSeqId()));
                            params.put("app", "goodnews");
                            Log.d(TAG + "setLike",String.valueOf(params));
                            return params;
                        }
                        @Override
                        protected String getParamsEncoding() {
                            return "utf-8";
                        }
                    };
                    // A 50-second first timeout and one retry; with a backoff multiplier of 1.0
                    // Volley raises the retry's timeout by 50 000 × 1.0 to 100 seconds before the
                    // error listener runs.
                    mStringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                    queue.add(mStringRequest);
                }
            }
        });

        return view;
    }

    /**
     * Paging state shared by the fragment and this adapter: page is the page to request next,
     * starting at 1; endReached stops scroll loading after an empty page; items holds every loaded
     * post in display order.
     */
    static class ListState {
        int page = 1;
        String keyword = "";
        boolean endReached = false;
        String listType = "list";
        @NonNull
        final ArrayList<BbsPost> items = new ArrayList<>();
    }

    /**
     * Child views of one inflated row, found once and stored in the row's tag.
     */
    private class ViewHolder {

        private TextView titleView;
        private TextView contentView;
        private TextView usernameView;
        private TextView dateView;
        private TextView idView;
        private ImageView imageView;
        private TextView recomView;
        private TextView referView;
        private TextView likeView;
    }
}
