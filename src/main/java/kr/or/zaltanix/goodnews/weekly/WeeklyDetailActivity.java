/*
 * Shows the pages of a bulletin item passed in the launching intent as images, one page at a time.
 * The activity reads the parcelable "item" extra, titles the action bar from it, and adds an
 * ImagePageFragment that carries the same item in its arguments. The fragment reads the item back
 * in onAttach and creates its page state in onCreate. In onViewCreated it wires backward and
 * forward buttons that move the page index between 0 and imageCount-1, loading each page's image
 * URL with Picasso into the zoomable viewer. onDestroyView releases the shown image.
 */
package kr.or.zaltanix.goodnews.weekly;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import app.base.BaseFragment;
import bulletin.Bulletin;
import androidx.appcompat.app.AppCompatActivity;
import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.view.TouchImageView;
import util.ViewRecycler;

public class WeeklyDetailActivity extends FinishOnExitActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present, because a null item makes the title line below throw.
        Bulletin item = getIntent().getParcelableExtra("item");

        setContentView(R.layout.activity_container);
        setActionBarTitle(item.getGyoguName() + "-" + item.getTitle());
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ImagePageFragment imagePageFragment = ImagePageFragment.newInstance(item);
        // commit only schedules the transaction, so the fragment attaches and creates its view
        // after this method returns.
        ft.add(R.id.container,imagePageFragment, ImagePageFragment.FRAGMENT_TAG).commit();

    }


    public static class ImagePageFragment extends BaseFragment {
        /**
         * Built from the simple class name plus "$c", giving "WeeklyDetailActivity$c".
         */
        public static final String FRAGMENT_TAG = WeeklyDetailActivity.class.getSimpleName()+"$"+"c";
        /**
         * Holds the current page index, which both button listeners read and change.
         */
        private ImagePageState pageState;
        private Bulletin item;
        private ImageView forwardButton;
        private ImageView backwardButton;

        /**
         * Stores the item under the "item" key, which is the key onAttach reads it back from.
         */
        public static ImagePageFragment newInstance(Bulletin item) {
            ImagePageFragment page = new ImagePageFragment();
            Bundle args = new Bundle();
            args.putParcelable("item", item);
            page.setArguments(args);

            return page;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            {
                backwardButton = view.findViewById(R.id.backward_btn);
                forwardButton = view.findViewById(R.id.forword_btn);
                // Captured once when the view is created and used as the forward button's upper
                // bound.
                final int imageCount = item.getImageCount();
                // The first load always uses image 0, which matches the index of a freshly created
                // ImagePageState.
                final String defaultImageUrl = item.getImage(0);
                final TouchImageView imageView = view.findViewById(R.id.viewer);

                backwardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("주보이미지","백워드 버튼 클릭");
                        // At index 0 the page does not move and an alert is shown instead; from
                        // index 1, a press moves to index 0 and loads image 0.
                        if(pageState.index == 0){
                            showAlert("예시앱","첫장입니다.");
                        } else {
                            pageState.index --;
                            Log.d("주보이미지3",item.getImage(pageState.index));
                            // The loading drawable is shown in the viewer until Picasso delivers
                            // the new image.
                            Picasso.get().load(item.getImage(pageState.index)).placeholder(R.drawable.loading).into(imageView);
                        }
                    }
                });
                forwardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With 3 images, index 2 is the last page: forward from 1 loads image 2,
                        // and forward at 2 only shows an alert.
                        if(pageState.index == imageCount-1) {
                            showAlert("예시앱","마지막입니다.");
                        } else {
                            pageState.index ++;
                            Log.d("주보이미지2",item.getImage(pageState.index));
                            Picasso.get().load(item.getImage(pageState.index)).placeholder(R.drawable.loading).into(imageView);
                        }
                    }
                });
                Log.d("주보이미지1",item.getImage(pageState.index));
                Picasso.get().load(defaultImageUrl).placeholder(R.drawable.loading).into(imageView);
            }

            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
            // item is set only when the host is an AppCompatActivity and arguments exist; onViewCreated
            // dereferences item, so both must hold.
            if( activity instanceof AppCompatActivity){
                Bundle args = getArguments();
                if(args !=null){
                    item = args.getParcelable("item");
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The state is created only if none exists yet, so one instance keeps its index across
            // repeated onCreate calls.
            if(pageState == null){
                pageState = new ImagePageState();
            }


            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager()
                    .getDefaultDisplay().getMetrics(dm);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_weekly_image, container, false);
            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // release the shown image before the view goes away
            if(getView()!=null){
                try {
                    TouchImageView imageView = getView().findViewById(R.id.viewer);
                    if (imageView != null) {
                        ViewRecycler.recycle(imageView);
                        imageView.setImageDrawable(null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // This only asks the VM to collect garbage, and the collection may not happen right
            // away.
            System.gc();
        }

    }

    /**
     * index is the zero-based page shown, shared by the listeners of one fragment.
     */
    static class ImagePageState {
        int index = 0;
        boolean ready = false;
    }

}
