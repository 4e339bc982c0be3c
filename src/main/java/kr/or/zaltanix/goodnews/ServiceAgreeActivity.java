/*
 * Gates the app behind three agreements. The activity hosts an AgreementFragment, and its OK
 * button is enabled only while the service, personal-info and location boxes are all checked. OK
 * stores a flag in the "agreement" preferences and starts GyoguSelectActivity for result 10001.
 * When that result returns, the same code is passed to the caller and this screen closes. Each
 * terms link swaps in a WebViewFragment on the back stack, and Back pops it. A "readOnly" extra
 * hides the checkboxes and the agree area, leaving only the links.
 */
package kr.or.zaltanix.goodnews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import kr.or.zaltanix.goodnews.church.GyoguSelectActivity;

/**
 * Shows the agreement screen and registers itself as a back-stack listener at the end of
 * onCreate.
 */
public class ServiceAgreeActivity extends BaseActionBarActivity implements FragmentManager.OnBackStackChangedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the theme gives this activity an action bar; the background is only changed
        // while it is showing.
        if ( getSupportActionBar().isShowing() )
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_background));

        setContentView(R.layout.activity_service_agree);

        // Runs only on a first create. After a restore, the fragment manager re-adds the fragment
        // itself.
        if (savedInstanceState == null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            AgreementFragment fragment = new AgreementFragment();
            // readOnly goes into the arguments as well, so a fragment restored after a rotation or
            // a process death keeps it.
            fragment.setReadOnly(getIntent().getBooleanExtra("readOnly", false));
            trans.add(R.id.container, fragment, AgreementFragment.class.getSimpleName());
            trans.commit();
        }

        // The activity listens to its own back-stack changes; see onBackStackChanged below.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    public static class AgreementFragment extends Fragment {
        /**
         * Index 0 is service, 1 is userInfo and 2 is location, matching the three CheckedTextView
         * listeners in onCreateView.
         */
        private boolean[] agreedFlags = new boolean[] {false, false, false};

        private View agreeButton;

        /**
         * Enables OK only when all three flags are true. The null check covers calls made before
         * onCreateView has set the button.
         */
        private void updateAgreeButton() {
            if (agreeButton != null) {
                agreeButton.setEnabled(agreedFlags[0] && agreedFlags[1] && agreedFlags[2]);
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // onCreateView creates a fresh agreeButton while agreedFlags stays on the instance; this call
            // brings the button in line with the flags.
            updateAgreeButton();
        }

        /**
         * Read again from the arguments in onCreateView, so a value restored with the arguments
         * wins.
         */
        private boolean readOnly;
        /**
         * Replaces any earlier arguments bundle with one that holds only readOnly.
         */
        public void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
            Bundle args = new Bundle();
            args.putBoolean("readOnly", readOnly);
            setArguments(args);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The value 10001 is both the request code and the result GyoguSelectActivity must
            // return. Only that result reports 10001 to this activity's caller and closes it; any
            // other result leaves the agreement screen open.
            if (resultCode == 10001) {
                getActivity().setResult(10001);
                Log.d("하하", "동의 종료");
                getActivity().finish();
            }
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // The title only changes when the host is an AppCompatActivity that has an action bar.
            if (context instanceof androidx.appcompat.app.AppCompatActivity) {
                androidx.appcompat.app.AppCompatActivity host = (androidx.appcompat.app.AppCompatActivity) context;
                if (host.getSupportActionBar() != null) {
                    host.getSupportActionBar().setTitle(R.string.agreeTitle);
                }
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_service_agreement, container, false);
            agreeButton = rootView.findViewById(R.id.ok);
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written before the next screen opens, so it stays stored even if
                    // that screen returns no result. apply() writes it to disk asynchronously.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("agreement",
                            Context.MODE_PRIVATE).edit();
                    editor.putBoolean("ok", true);
                    editor.apply();

                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(new Intent(getActivity(),GyoguSelectActivity.class), 10001);
                }
            });

            rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from finishAffinity is caught and dropped, so a failing cancel tap
                    // shows nothing.
                    try {
                        Log.d("cancel", "ServiceAgreeActivity 거부 ");
                        androidx.core.app.ActivityCompat.finishAffinity(getActivity());
                    } catch (Exception ignore) {
                    }
                }
            });

            // These locals are captured by the click listeners below; each listener toggles its
            // own view.
            CheckedTextView service_agree = rootView.findViewById(R.id.service_agree);
            CheckedTextView userInfo_agree = rootView.findViewById(R.id.userInfo_agree);
            CheckedTextView location_agree = rootView.findViewById(R.id.location_agree);

            service_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is toggled by hand, because a CheckedTextView outside a list does
                    // not toggle itself when clicked. The new state is then copied into the flag.
                    service_agree.setChecked(!service_agree.isChecked());
                    agreedFlags[0] = service_agree.isChecked();
                    updateAgreeButton();
                }
            });

            userInfo_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userInfo_agree.setChecked(!userInfo_agree.isChecked());
                    agreedFlags[1] = userInfo_agree.isChecked();
                    updateAgreeButton();
                }
            });
            location_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    location_agree.setChecked(!location_agree.isChecked());
                    agreedFlags[2] = location_agree.isChecked();
                    updateAgreeButton();
                }
            });

            rootView.findViewById(R.id.service).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replacing the agreement fragment and adding it to the back stack means Back
                    // brings it back. onCreateView then runs again, and onResume re-syncs the
                    // button.
                    FragmentTransaction trans = getFragmentManager().beginTransaction();
                    // All three links pass the same title; only the page URL differs.
                    trans.replace(R.id.container, WebViewFragment.newInstance("서비스 이용약관", "https://terms.example/app/agreement/agreement1.html"), WebViewFragment.class.getSimpleName());
                    trans.addToBackStack(WebViewFragment.class.getSimpleName());
                    trans.commit();
                }
            });

            rootView.findViewById(R.id.userInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction trans = getFragmentManager().beginTransaction();
                    trans.replace(R.id.container, WebViewFragment.newInstance("서비스 이용약관", "https://terms.example/app/agreement/agreement2.html"), WebViewFragment.class.getSimpleName());
                    trans.addToBackStack(WebViewFragment.class.getSimpleName());
                    trans.commit();
                }
            });
            rootView.findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction trans = getFragmentManager().beginTransaction();
                    trans.replace(R.id.container, WebViewFragment.newInstance("서비스 이용약관", "https://terms.example/app/agreement/agreement3.html"), WebViewFragment.class.getSimpleName());
                    trans.addToBackStack(WebViewFragment.class.getSimpleName());
                    trans.commit();
                }
            });

            // The arguments override the field each time a view is built.
            if (getArguments() != null) readOnly = getArguments().getBoolean("readOnly");
            // In read-only mode the three checkbox rows and the agree area are hidden, so only the
            // terms links can be used.
            if (readOnly) {
                rootView.findViewById(R.id.service_agree_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.userInfo_agree_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.location_agree_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.agree_layout).setVisibility(View.GONE);
            }

            return rootView;
        }
    }

    @Override
    public void onBackStackChanged() {
        getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back pops the back stack only while it holds an entry. Otherwise it is ignored, since
        // super.onBackPressed is never called.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) getSupportFragmentManager().popBackStack();
    }

    public static class WebViewFragment extends BaseFragment {

        /**
         * The title and the URL travel in the arguments, so they survive when the fragment is
         * re-created.
         */
        public static final WebViewFragment newInstance(String title, String url) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);

            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            if (context instanceof androidx.appcompat.app.AppCompatActivity) {
                String title = null;
                if (getArguments() != null) {
                    title = getArguments().getString("title");
                    // A fallback title applies only when arguments exist but hold no title. With
                    // no arguments, the title stays null.
                    if (title == null) title = "샘플 앱";
                }
                ((androidx.appcompat.app.AppCompatActivity) context).getSupportActionBar().setTitle(title);
                androidx.appcompat.app.AppCompatActivity host = (androidx.appcompat.app.AppCompatActivity) context;
                if (host.getSupportActionBar() != null) {
                    host.getSupportActionBar().setTitle(title);
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_service_webview, container, false);

            WebView webView = rootView.findViewById(R.id.webView);
            // JavaScript and script-opened windows are allowed for the terms pages.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());

            String url = null;
            if (getArguments() != null) {
                url = getArguments().getString("url");
            }

            // With no URL, the WebView stays blank.
            if (url != null) {
                webView.loadUrl(url);
            }

            return rootView;
        }
    }

}
