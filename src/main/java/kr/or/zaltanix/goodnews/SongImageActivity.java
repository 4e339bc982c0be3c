/*
 * Shows the score image of one song and lets the user switch between a single-voice and a
 * mixed-voice version. The activity reads both image URLs and the song record from its intent and
 * sets up the custom bar with a back button. It adds SongImageFragment on first creation. The
 * fragment copies the URLs from its activity in onCreate, loads the chosen one with Picasso into a
 * TouchImageView, and reloads on each radio selection. An empty URL shows a toast instead, and
 * nothing loads without a network connection.
 */
package kr.or.zaltanix.goodnews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import app.base.BaseFragment;
import app.model.GospelRecord;
import kr.or.zaltanix.goodnews.view.TouchImageView;

public class SongImageActivity extends FinishOnExitActivity {

    /**
     * An empty string means there is no score of that kind; the fragment checks for this before
     * loading.
     */
    protected String 		singleImageUrl="";
    protected String 		mixImageUrl="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These fields must be set before super.onCreate, which recreates a restored fragment, and
        // before the fragment transaction below, because SongImageFragment.onCreate copies them
        // straight from this activity.
        singleImageUrl = getIntent().getStringExtra("singleImgURL");
        mixImageUrl = getIntent().getStringExtra("conImgURL");

        super.onCreate(savedInstanceState);
        GospelRecord item = getIntent().getParcelableExtra("item");

        Log.d("imgSingleUrl2",singleImageUrl);
        Log.d("imgMixUrl2",mixImageUrl);

        setContentView(R.layout.activity_container);

        // Called before the back listener is set, because setActionBarTitle hides the back button.
        setActionBarTitle("악보보기");
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the item goes into the fragment arguments; the URLs are read back from this
        // activity. A restored activity already has its fragment back.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                .add(R.id.container, SongImageFragment.newInstance(item), SongImageFragment.FRAGMENT_TAG)
                .commit();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static class SongImageFragment extends BaseFragment {
        /**
         * The tag under which the fragment is added; lookups by tag must use this value.
         */
        public static final String 	FRAGMENT_TAG = "SongImageActivity$b";

        private GospelRecord item;
        /**
         * Starts at 1, so the single-voice score loads first. Each radio change updates it before
         * reloading.
         */
        private Integer	imageType = 1;				//악보 보기 종류 (1.단성, 2.혼성);
        private String 			singleImageUrl;
        private String 			mixImageUrl;

        public SongImageFragment() {
        }
        public static SongImageFragment newInstance(GospelRecord item) {
            SongImageFragment fragment = new SongImageFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", item);
            fragment.setArguments(bundle);
            return fragment;
        }
        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_song_image, container, false);

        }


        @Override
        public void onViewCreated(final View view, Bundle savedInstanceState) {
            final TouchImageView imageView = view.findViewById(R.id.viewer);

            // 네트웍 연결 상태 확인
            if(!BaseActionBarActivity.isNetworkAvailable(getActivity())) {
                // Returns before the radio listener is attached. With no network the screen shows
                // only the alert, and switching types does nothing.
                showAlert(getString(R.string.app_name), getString(R.string.dialog_network_err));
                return;
            }

            // The toast for a song with neither score comes on top of the branch below, which then
            // loads nothing.
            if (singleImageUrl.equals("") && mixImageUrl.equals(""))
                Toast.makeText(getApp(), "해당 곡은 악보가 제공되지 않습니다..", Toast.LENGTH_SHORT).show();
            if (imageType == 1) {
                if (!singleImageUrl.equals(""))
                    Picasso.get().load(singleImageUrl).into(imageView);
            }
            else {
                if (!mixImageUrl.equals(""))
                    Picasso.get().load(mixImageUrl).into(imageView);
            }

            RadioGroup rg = view.findViewById(R.id.sheetType);

            //라디오그룹의 값이 변경될때

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(group.getId() == R.id.sheetType){

                        switch(checkedId){
                            // Each choice records the type and reloads. If that kind of score is
                            // missing it shows a toast instead, and the previously loaded image
                            // stays on screen.
                            case R.id.radioButton1:

                                imageType = 1;
                                Log.d("imageType=",singleImageUrl);
                                if (!singleImageUrl.equals(""))
                                    Picasso.get().load(singleImageUrl).into(imageView);
                                else
                                    Toast.makeText(getApp(), "해당 곡은 단성악보가 제공되지 않습니다..", Toast.LENGTH_SHORT).show();

                                break;

                            case R.id.radioButton2:
                                imageType = 2;
                                Log.d("imageType=",mixImageUrl);
                                if (!mixImageUrl.equals(""))
                                    Picasso.get().load(mixImageUrl).into(imageView);
                                else
                                    Toast.makeText(getApp(), "해당 곡은 혼성악보가 제공되지 않습니다..", Toast.LENGTH_SHORT).show();

                                break;
                        }
                    }
                }
            });


            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The item comes from the arguments, which survive recreation; the URL fields are
            // instead read back from the activity in onCreate.
            if (context instanceof Activity) {
                Bundle args = getArguments();
                if (args != null) {
                    item = args.getParcelable("item");
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Casts the host to SongImageActivity, so this fragment works only inside that
            // activity, after its fields are set.
            singleImageUrl = ((SongImageActivity) getActivity()).singleImageUrl;
            mixImageUrl = ((SongImageActivity) getActivity()).mixImageUrl;
            Log.d("imgSingleUrl3",singleImageUrl);
            Log.d("imgMixUrl3",mixImageUrl);


        }
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (getView() != null) {
                try {
                    // Dropping the drawable releases the loaded bitmap from the view when the view
                    // goes away. System.gc after it only requests a collection.
                    TouchImageView imageView = getView().findViewById(R.id.viewer);
                    if (imageView != null)
                        imageView.setImageDrawable(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.gc();
        }
    }
}
