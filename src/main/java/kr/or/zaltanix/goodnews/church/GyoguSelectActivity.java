/*
 * Lists dioceses, and when one is tapped opens ChurchSelectActivity for it. GyoguListFragment
 * builds a GyoguAdapter in onViewCreated, and on every onResume the adapter fetches dioceses
 * through DioceseListTask, replacing its rows when the result is non-empty. The church screen is
 * started for a result. When it finishes with result code 10001, the fragment passes that code on
 * to this activity's caller and closes, so choosing a church closes both screens.
 */
package kr.or.zaltanix.goodnews.church;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.base.BaseFragment;
import app.model.Diocese;

import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

import app.net.tasks.DioceseListTask;

public class GyoguSelectActivity extends FinishOnExitActivity {
    /**
     * Returns the given intent unchanged, since this screen reads no extras.
     */
    public static Intent asIntent(Intent intent) {
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        setActionBarTitle("교구/본당 설정 : 교구를 선택하세요 ");
        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);

        // Finishing here sets no result, so the caller gets no 10001 code.
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, GyoguListFragment.newInstance(), GyoguListFragment.TAG)
                .commit();
    }


    private static class GyoguViewHolder {
        private TextView titleView;
        private TextView contentView;
    }


    public static class GyoguAdapter extends BaseAdapter {
        private final GoodnewsApplication app;
        private final LayoutInflater inflater;
        /**
         * Filled only by loadItems; it stays empty until the first task result arrives.
         */
        private final ArrayList<Diocese> items = new ArrayList<>();
        Diocese selectedDiocese;
        private GyoguAdapter(GoodnewsApplication app) {
            this.app = app;
            this.inflater = LayoutInflater.from(app);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Diocese getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            GyoguViewHolder holder;
            if (view == null) {
                // The shared row layout has a title and a content line, and only the title is used
                // here.
                view = inflater.inflate(R.layout.row_bible_index_list, parent, false);
                holder = new GyoguViewHolder();

                holder.titleView = view.findViewById(R.id.title);
                holder.contentView = view.findViewById(R.id.content);
                view.setTag(holder);
            } else {
                holder = (GyoguViewHolder) view.getTag();
            }

            Diocese item = getItem(position);
            if (item != null) {
                Resources res = app.getResources();

                holder.titleView.setText(item.getDioceseName());
                holder.contentView.setVisibility(View.GONE);
                // Colors the diocese whose gyo code matches the application's stored diocese. The
                // other rows are set back to black because recycled views keep their old color.
                if (app.getDioceseInfo().getGyoCode().equals(item.getGyoCode())) {
                    holder.titleView.setTextColor(res.getColor(R.color.select_index));

                } else {
                    holder.titleView.setTextColor(res.getColor(R.color.black));
                }

            }

            if(selectedDiocese != null){

                // Matched by diocese id once selectedDiocese is set.
                holder.titleView.setSelected(selectedDiocese.getDioceseId().equals(item.getDioceseId()));
            }

            return view;
        }

        public void loadItems() {
            DioceseListTask task = new DioceseListTask(app) {
                @Override
                public void onDiocesesLoaded(ArrayList dioceses) {
                    // A null or empty result keeps the rows already shown instead of blanking the
                    // list, but the adapter is redrawn in either case.
                    if (dioceses != null && dioceses.size() > 0) {
                        items.clear();
                        items.addAll(dioceses);
                    }
                    notifyDataSetChanged();
                }
            };
            task.execute();
        }
    }


    public static class GyoguListFragment extends BaseFragment {
        public static final String TAG = GyoguSelectActivity.class.getSimpleName() + "$c";

        public static GyoguListFragment newInstance() {
            GyoguListFragment fragment = new GyoguListFragment();
            Bundle args = new Bundle();

            fragment.setArguments(args);
            return fragment;
        }

        private String gyoguCode;

        private ListView listView;
        private GyoguAdapter adapter;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            this.listView = view.findViewById(R.id.listView);

            final TextView textGuide = view.findViewById(R.id.textGuide);
            textGuide.setVisibility(View.VISIBLE);
            textGuide.setText("교구/본당이 없는 경우에는 임의의 성당을 설정하거나 해오름으로 문의바랍니다.");
            adapter = new GyoguAdapter(getApp());
            listView.setAdapter(adapter);
            listView.startAnimation(AnimationUtils.loadAnimation(getApp(), R.anim.fade_in));



            listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object itemData = parent.getItemAtPosition(position);
                    // Taps on rows that are not a Diocese open nothing.
                    if (itemData instanceof Diocese) {
                        Diocese diocese = (Diocese) itemData;

                        Intent intent = ChurchSelectActivity.putItem(new Intent(getActivity(), ChurchSelectActivity.class), diocese);

                        // The reply is handled in onActivityResult, which checks only the result code, not this
                        // request code.
                        startActivityForResult(intent, 10001);
                    }
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A 10001 result from the church screen is passed up to this activity's caller and
            // this screen closes, so the user returns past both lists. Any other result leaves
            // this list open.
            if (resultCode == 10001) {
                getActivity().setResult(10001);
                getActivity().finish();
            }
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            this.gyoguCode = getApp().getPreference("GYOGUCODE");
        }
        /**
         * Loads dioceses again each time this runs, unless getView() returns null. The adapter it uses
         * is created in onViewCreated.
         */
        @Override
        public void onResume() {
            super.onResume();

            if(getView() == null){

                return;
            }

            // Runs on each resume, including the return from the church screen, so the rows and
            // the highlight follow the diocese the application now holds.
            adapter.loadItems();

        }

    }
}
