/*
 * Shows a menu of six tiles that open web pages in a WebView activity, under a greeting built from
 * saved preferences. onResume reads the stored user id into myUid, and openUrl relies on it: an
 * empty id sends the user to the login web page instead of the chosen page. Five tiles share one
 * URL that differs only in its trailing mn number. The sixth opens a statistics page after only a
 * network check. A broadcast receiver for ACTION_DATA_UPDATE is registered while the fragment is
 * resumed.
 */
package app.bible;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseFragment;
import kr.or.zaltanix.goodnews.WebViewActivity;
import kr.or.zaltanix.goodnews.LoginWebViewActivity;
import kr.or.zaltanix.goodnews.R;

public class BibleWriteFragment extends BaseFragment {
    /**
     * Resolves to "BibleWriteFragment.ACTION_DATA_UPDATE", built from the class's simple name.
     */
    public static final String ACTION_DATA_UPDATE =
            BibleWriteFragment.class.getSimpleName() + ".ACTION_DATA_UPDATE";

    private TextView welcomeView;
    private String baseUrl;
    private String myUid = "";

    public BibleWriteFragment() {
        this.baseUrl = "https://portal.example/mobile/bible";
    }

    /**
     * Attaches an empty argument Bundle, so getArguments returns a Bundle rather than null.
     */
    public static final BibleWriteFragment newInstance() {
        final BibleWriteFragment f = new BibleWriteFragment();
        final Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onPause() {
        super.onPause();

        // This must stay paired with the registration in onResume, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        this.getActivity().unregisterReceiver(this.updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The registerReceiver overload that takes an export flag is only called from Android O
        // on; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(this.updateReceiver, new IntentFilter(ACTION_DATA_UPDATE), Context.RECEIVER_EXPORTED);
        } else {
            this.getActivity().registerReceiver(this.updateReceiver, new IntentFilter(ACTION_DATA_UPDATE));
        }

        // onViewCreated has already set welcomeView, so it can be written here. Re-reading the id
        // on each resume picks up any change to the stored value made while the fragment was
        // paused.
        myUid = getApp().getPreference("MyUID");
        if(myUid.equals("") == true) {
            welcomeView.setText("성경쓰기는 샘플 아이디가 필요합니다.");
        }
        else {
            welcomeView.setText(getApp().getPreference("MyName") + "(" + getApp().getPreference("MyMember") + ")님 주님 안에서 행복한 시간 되세요");
        }
    }

    /**
     * Registered in onResume and unregistered in onPause; its onReceive does nothing with the
     * broadcast.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent data) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bible_write, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Each tile appends its own number to the mn parameter: text11 uses 1, text12 uses 2,
        // text13 uses 3, text21 uses 4 and text22 uses 5.
        final String writeUrl = this.baseUrl + "/ebibleApp/ebible.asp?app=sample&mn=";

        this.welcomeView = view.findViewById(R.id.welcome);

        final View.OnClickListener handler = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.text11:
                        openUrl("매일성경쓰기", writeUrl + "1");
                        break;
                    case R.id.text13:
                        openUrl("NAB성경쓰기", writeUrl + "3");
                        break;
                    case R.id.text12:
                        openUrl("개인성경쓰기", writeUrl + "2");
                        break;
                    case R.id.text21:
                        openUrl("클럽성경쓰기", writeUrl + "4");
                        break;
                    case R.id.text22:
                        openUrl("함께성경쓰기", writeUrl + "5");
                        break;
                    case R.id.text23:
                        // Unlike the other tiles, this one skips openUrl, so the statistics page
                        // opens even when myUid is empty.
                        if (BaseActionBarActivity.isNetworkAvailable(BibleWriteFragment.this.getActivity())) {
                            Intent intent = new Intent(BibleWriteFragment.this.getApp(), WebViewActivity.class);
                            intent.putExtra("title", "성경쓰기 통계보기");
                            intent.putExtra("url", BibleWriteFragment.this.baseUrl + "/statisticsApp/");
                            BibleWriteFragment.this.startActivity(intent);
                            return;
                        }
                        Toast.makeText(BibleWriteFragment.this.getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
                        return;
                    default:
                        return;
                }
            }
        };

        view.findViewById(R.id.text11).setOnClickListener(handler);
        view.findViewById(R.id.text12).setOnClickListener(handler);
        view.findViewById(R.id.text13).setOnClickListener(handler);
        view.findViewById(R.id.text21).setOnClickListener(handler);
        view.findViewById(R.id.text22).setOnClickListener(handler);
        view.findViewById(R.id.text23).setOnClickListener(handler);

        super.onViewCreated(view, savedInstanceState);
    }

    void openUrl(String title, String url) {

        if (BaseActionBarActivity.isNetworkAvailable(this.getActivity())) {
            if(myUid.equals("") == true) {
                Log.d("url-login", "https://auth.example/");

                Intent intent = new Intent(getApp(), LoginWebViewActivity.class);
                intent.putExtra("url","https://auth.example/");
                // CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task and closes
                // the activities above it, rather than stacking a new one. The requested title and
                // url are not passed on.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.startActivity(intent);
            }
            else {
                Intent intent = new Intent(getApp(), WebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                this.startActivity(intent);
            }
        }
        else {
            Toast.makeText(this.getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
        }
    }
}
