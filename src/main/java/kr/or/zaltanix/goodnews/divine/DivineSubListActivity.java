/*
 * Lists the prayer hours held by one day. createIntent stores the day under the key "item",
 * onCreate titles the action bar with its prefix and title and adds the fragment, which gets the
 * same day through its arguments. The fragment makes one LiturgicalDay per hour flag equal to 1,
 * in a fixed order, and shows their subtitles in a ListView. Tapping a row opens
 * DivineContentActivity with that entry.
 */
package kr.or.zaltanix.goodnews.divine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.base.BaseFragment;
import app.model.DivineDay;
import app.model.LiturgicalDay;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.List;

import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.R;

/**
 * 기도문 각 항목 리스트 화면
 */
public class DivineSubListActivity extends FinishOnExitActivity {
    /**
     * 각 항목 리스트를 만들기 위한 Intent
     * @param intent 원래 Intent
     * @param item 대표기도 내용
     * @return 생성된 Intent
     */
    public static Intent createIntent(Intent intent, DivineDay item){
        // The key must match the one onCreate reads with getParcelableExtra; the same intent is
        // returned after the extra is added.
        intent.putExtra("item", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DivineDay divineDay = getIntent().getParcelableExtra("item");

        setContentView(R.layout.activity_container);

        // For example, prefix "A" and title "B" give the title "(A) B".
        setActionBarTitle("(" + divineDay.getTitlePrefix() + ") " + divineDay.getTitle());
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Added under DivineSubListFragment.TAG so it can be found again by that tag.
        getSupportFragmentManager().beginTransaction().add(R.id.container, DivineSubListFragment.newInstance(divineDay), DivineSubListFragment.TAG).commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 각 항목 리스트 생성하기 위한 화면
     */
    public static class DivineSubListFragment extends BaseFragment {
        /**
         * The tag is the activity's simple name plus "$b", giving "DivineSubListActivity$b".
         */
        public static final String TAG = DivineSubListActivity.class.getSimpleName() + "$b";
        private DivineDay item;
        /**
         * A raw list built in onViewCreated and handed to the adapter, which casts each element to
         * LiturgicalDay.
         */
        ArrayList items;

        public static final DivineSubListFragment newInstance(DivineDay page) {
            DivineSubListFragment fragment = new DivineSubListFragment();
            Bundle args = new Bundle();
            args.putParcelable("item", page);
            fragment.setArguments( args );
            return fragment;
        }

        // 화면 레이아웃 생성
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_list, container, false);
        }

        // 화면 생성 후 기도 항목 목록 구성
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // item is set only in onAttach, when attached to an AppCompatActivity with arguments; otherwise
            // these calls throw.
            String dayCode = item.getCode();
            String dayType = item.getDayType();
            // A new list is made each time the view is created, so rows are rebuilt from item
            // rather than added to an older list.
            items = new ArrayList();

            // Each flag must equal 1 exactly; any other value leaves that hour out. The order of
            // these checks is the order of the rows.
            if( item.getFirstEvening() == 1 ) {
                // The first argument is the entry's own code; the second is dayCode plus a suffix,
                // e.g. dayCode "X" gives "XEV1".
                items.add( new LiturgicalDay("EV1", dayCode + "EV1", "제1저녁기도", item.getDayKey(), dayType, item.getDayLabel()) );
            }

            if( item.getFirstNight() == 1 ) {
                items.add( new LiturgicalDay("NI1", dayCode + "NI1", "제1저녁기도 후 끝기도", item.getDayKey(), dayType, item.getDayLabel()) );
            }

            if( item.getInvitatory() == 1 ) {
                items.add( new LiturgicalDay("IN", dayCode + "IN", "초대송", item.getDayKey(), dayType, item.getDayLabel()));
            }

            if( item.getReading() == 1 ) {
                items.add( new LiturgicalDay("RE", dayCode + "RE", "독서기도", item.getDayKey(), dayType, item.getDayLabel()));
            }

            if( item.getMorning() == 1 ) {
                items.add( new LiturgicalDay("MO", dayCode + "MO", "아침기도", item.getDayKey(), dayType, item.getDayLabel()));
            }

            // One flag adds three rows.
            if( item.getMidday() == 1 ) {
                // All three midday entries share dayCode + "MI" and differ only in the first argument
                // (MI1, MI2, MI3).
                items.add( new LiturgicalDay("MI1", dayCode + "MI", "낮기도 - 삼시경", item.getDayKey(), dayType, item.getDayLabel()));
                items.add( new LiturgicalDay("MI2", dayCode + "MI", "낮기도 - 육시경", item.getDayKey(), dayType, item.getDayLabel()));
                items.add( new LiturgicalDay("MI3", dayCode + "MI", "낮기도 - 구시경", item.getDayKey(), dayType, item.getDayLabel()));
            }

            if( item.getEvening() == 1 ) {
                String subTitle = "저녁기도";
                // Only these two day types change the subtitle: dayType "주일" gives "제2저녁기도", and
                // any other type keeps "저녁기도".
                if (dayType.equals("대축일") || dayType.equals("주일")) {
                    subTitle = "제2저녁기도";
                }
                items.add( new LiturgicalDay("EV", dayCode + "EV", subTitle, item.getDayKey(), dayType, item.getDayLabel()));
            }

            if( item.getNight() == 1 ) {
                String subTitle = "끝기도";
                // The same two day types as for evening prayer pick the longer night subtitle;
                // every other type keeps "끝기도".
                if (dayType.equals("대축일") || dayType.equals("주일")) {
                    subTitle = "제2저녁기도 후 끝기도";
                }
                items.add( new LiturgicalDay("NI", dayCode + "NI", subTitle, item.getDayKey(), dayType, item.getDayLabel()));
            }

            // getView() here returns the view that onCreateView inflated and that was passed in as
            // view.
            ListView listView = getView().findViewById(R.id.listView);
            listView.setAdapter(new DivineSubListAdapter(getActivity(), items));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The row's element is fetched through the adapter; the instanceof check skips
                    // anything that is not a LiturgicalDay.
                    Object item = parent.getItemAtPosition(position);

                    if(item instanceof LiturgicalDay) {
                        LiturgicalDay hour = (LiturgicalDay)item;

                        // The chosen hour goes to DivineContentActivity through its withItem
                        // helper.
                        Intent intent = DivineContentActivity.withItem(new Intent(getActivity(), DivineContentActivity.class), hour);
                        startActivity(intent);
                    }
                }
            });
            super.onViewCreated(view, savedInstanceState);
        }


        // 화면에 붙을 때 전달받은 항목을 읽음
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (context instanceof AppCompatActivity) {
                Bundle args = getArguments();
                if (args != null) {
                    item = args.getParcelable("item");
                }
            }
        }

        /**
         * Shows each LiturgicalDay of the list only by its subtitle, one TextView per row.
         */
        private static class DivineSubListAdapter extends BaseAdapter {
            private final LayoutInflater inflater;
            private List items;

            public DivineSubListAdapter(Context context, List items) {
                this.inflater = LayoutInflater.from(context);
                // Keeps the fragment's own list, not a copy.
                this.items = items;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public LiturgicalDay getItem(int position) {
                // Every element placed in the list by onViewCreated is a LiturgicalDay, so this
                // cast holds for those rows.
                return (LiturgicalDay) items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position doubles as the id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = null;
                // A new row inflates the layout and stores its title TextView in the tag; a
                // recycled row takes the stored TextView back and skips the lookup.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.row_divine_list2, parent, false);
                    view = convertView.findViewById(R.id.title);

                    convertView.setTag(view);
                } else {
                    view = (TextView) convertView.getTag();
                }

                LiturgicalDay item = getItem(position);
                if (item != null) {
                    // Only the subtitle is shown; the codes and day fields go along to the next
                    // screen through the click handler.
                    view.setText(item.getSubtitle());
                }

                return convertView;
            }
        }
    }
}
