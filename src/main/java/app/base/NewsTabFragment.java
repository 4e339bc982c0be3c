package app.base;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.model.NewsItem;
import app.net.tasks.NewsListTask;
import kr.or.zaltanix.goodnews.NewsViewActivity;
import kr.or.zaltanix.goodnews.R;

/**
 * Category news list: the tab strip picks the category, the list shows its articles page by page,
 * and stopping a scroll at the last row fetches the next page.
 */
public class NewsTabFragment extends BaseFragment{
    public static final String DATA_UPDATE_ACTION =
            NewsTabFragment.class.getSimpleName() +".ACTION_DATA_UPDATE";
    /**
     * 기사 카테고리 이름.
     */
    public static final SparseArray categoryNames = new SparseArray();
    private NewsAdapter.NewsData state;
    /**
     * Static, so the chosen category is shared by every instance of this fragment and outlives
     * view recreation.
     */
    private static int selectedType = 0;

    private NewsAdapter adapter;
    private ListView listView;

    /**
     * 뉴스데이타 변경 알림 시 첫 페이지부터 새로고침.
     */
    private final BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            try{
                // state is created in onCreate; this guards a broadcast that arrives before that.
                if( state == null ) return;
                state.page = 1;
                loadNews();
            }catch (Exception e){ e.printStackTrace(); }
        }
    };

    public static final NewsTabFragment newInstance(int tabNumber) {
        NewsTabFragment myFragment = new NewsTabFragment();
        Bundle args = new Bundle();
        args.putInt("tab_number", tabNumber);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * 뉴스기사 가져오기.
     */
    private void loadNews(){

        Log.d( "news_instance.page", String.valueOf(state.page));
        Log.d( "news_selectedType1", String.valueOf(selectedType));
        // A first page (tab change, refresh; a page below 1 is raised to it below) starts paging
        // again, also when it is not loaded offline, so a bottom scroll asks for it later.
        if( state.page <= 1 ) state.endReached = false;
        // When offline nothing is requested and nothing is shown; page goes back by one, so the
        // page is asked for again at the next load.
        if( ! BaseActionBarActivity.isNetworkAvailable(getActivity())){
            state.page--;
            return;
        }

        // Pages are 1-based; a zero or negative page is raised to 1.
        if( state.page < 1 ) state.page = 1;
        final int type = selectedType;
        new NewsListTask( state.page, selectedType ){
            @Override
            public void onNewsLoaded(final int page, final ArrayList items){

                if( state == null ) return;
                // A reply for a category the user has since left is dropped.
                if( type != selectedType ) return;
                if (items == null || items.size() <= 0) {
                    // 모두 불러왔을 때. 더이상의 데이타가 없음.
                    // An empty first page (a category with no news) empties the list.
                    if (page == 1) state.items.clear();
                    adapter.notifyDataSetChanged();
                    // Setting endReached stops the scroll listener from asking for further pages once
                    // a page comes back empty.
                    state.endReached = true;
                    return;
                }

                // Page 1 (refresh, tab change, update broadcast) replaces the cached rows; any
                // later page is appended to them.
                if (page == 1) {
                    // 캐시 목록 삭제.
                    state.items.clear();
                    state.items.addAll(items);
                    // 스크롤 위치 처음으로..

                    if (listView != null ) {

                        Log.d( "news_instance.listView", String.valueOf(state.page));
                        listView.setSelection(0);
                    }
                } else {
                    // 캐시 목록 추가.
                    state.items.addAll(items);
                }
                // 갱신 처리.
                if (adapter != null) adapter.notifyDataSetChanged();


            }
        }.execute();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Paired with the registration in onResume, so update broadcasts are handled only while
        // the fragment is resumed.
        getActivity().unregisterReceiver(dataUpdateReceiver);
    }

    @Override
    public void onResume(){
        super.onResume();
        // From API 26 the export flag is passed; older versions use the two-argument form.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getActivity().registerReceiver(dataUpdateReceiver, new IntentFilter(DATA_UPDATE_ACTION), Context.RECEIVER_EXPORTED);
        }
        else{
            getActivity().registerReceiver(dataUpdateReceiver, new IntentFilter(DATA_UPDATE_ACTION));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ){

        final TabLayout tabLayout = view.findViewById(R.id.tabs);

        // Tabs are added only while the strip holds fewer than size()+1 tabs; with 7 names, a
        // strip already holding 8 or more is left alone.
        if (tabLayout.getTabCount() < categoryNames.size() +1){

            for (int i = 0; i < categoryNames.size(); i++){
                tabLayout.addTab(tabLayout.newTab().setText((CharSequence) categoryNames.get(i)));
            }
        }
        // The strip marks the chosen category, which outlives this view; no listener is added yet,
        // so nothing is loaded twice.
        tabLayout.getTabAt(selectedType).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // 선택한 카테고리의 첫 페이지를 불러온다.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tab position is used directly as the category type, so tab order must match
                // the categoryNames keys.
                selectedType = tab.getPosition();
                state.page = 1;
                loadNews();
                listView.setSelection(0);

            }
        });

        this.listView = view.findViewById(R.id.listView);
        // The adapter reads the same state object, so rows added to state.items appear after
        // notifyDataSetChanged.
        this.adapter = new NewsAdapter(getApp(), this.state);
        this.listView.setAdapter( this.adapter );


        // 로드시 뉴스페이지 애니메이션.
        this.listView.startAnimation( AnimationUtils.loadAnimation( getApp(), R.anim.fade_in ));

        this.listView.setOnScrollListener( new AbsListView.OnScrollListener(){

            boolean lastItemVisible = false;

            @Override
            public void onScroll(AbsListView view, int first, int visibleItemCount, int total ){
                // True when the last row is on screen, e.g. first 10 + 5 visible >= 15 total; an
                // empty list never counts.
                lastItemVisible = total > 0 && (first + visibleItemCount >= total);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
                // The next page is requested only once scrolling stops at the bottom, not on every
                // scroll event.
                if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemVisible ) {
                    if (state.endReached) return;
                    state.page++;
                    loadNews();
                }
            }

        });


        // 뉴스기사를 탭하면 해당 기사로 이동한다.
        this.listView.setOnItemClickListener( new AdapterView.OnItemClickListener(){

            public void onItemClick( AdapterView<?> parent, View view, int position, long id ){
                // 네트워크 확인.
                if( ! BaseActionBarActivity.isNetworkAvailable( getActivity())){
                    Toast.makeText( getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                final Object obj = parent.getItemAtPosition(position);
                // Only NewsItem rows open the article screen; any other row object is ignored.
                if (obj instanceof NewsItem) {
                    final NewsItem item = (NewsItem) obj;

                    final Intent intent = NewsViewActivity.putNewsItemExtra( new Intent( getActivity(), NewsViewActivity.class), item );
                    startActivity( intent );
                }
            }

        });

        // Loads whatever page state currently holds; state lives as long as the fragment, not the
        // view.
        loadNews();
        super.onViewCreated( view, savedInstanceState );
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate( savedInstanceState );

        // Created once per fragment instance, so paging survives view recreation.
        if( this.state == null )
            this.state = new NewsAdapter.NewsData();

        DisplayMetrics metrics  = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );

        categoryNames.put(0, "전체뉴스");
        categoryNames.put(1, "교구본당");
        categoryNames.put(2, "기관단체");
        categoryNames.put(3, "사목영성");
        categoryNames.put(4, "기획특집");
        categoryNames.put(5, "생활문화");
        categoryNames.put(6, "가톨릭미디어");
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
        return inflater.inflate( R.layout.fragment_tab_list, container, false );
    }

}
