/*
 * Shows a list of prayer categories and opens a sub-list screen for the tapped one. The list comes
 * from the prayer_depth1 string array, with each entry wrapped as an ApiResult, unless onCreate
 * has already restored it from the saved state. onSaveInstanceState stores it under "save" so that
 * restore can happen. The inner adapter reads the fragment's prayerItems field directly, so the
 * list must be set before the adapter is attached in onViewCreated.
 */
package app.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.ApiResult;
import kr.or.zaltanix.goodnews.PrayerSubListActivity;
import kr.or.zaltanix.goodnews.R;

public class PrayerListFragment extends BaseFragment{


    /**
     * Holds ApiResult entries. After a restore it is the fixed-size list from Arrays.asList, so it
     * can be read and replaced but not grown.
     */
    private List prayerItems;


    public static final PrayerListFragment newInstance(){
        final PrayerListFragment fragment = new PrayerListFragment();
        final Bundle args = new Bundle();
        fragment.setArguments( args );
        return fragment;
    }


    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        // An empty or null list is not saved. The array is created as ApiResult[] so that the
        // instanceof check in onCreate accepts it on restore.
        if( prayerItems != null && prayerItems.size() > 0 )
            outState.putParcelableArray( "save", (ApiResult[]) prayerItems.toArray( new ApiResult[prayerItems.size()]));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ){
        // The list is built here only when onCreate restored nothing, so a restored list is not
        // replaced by the resource array.
        if( this.prayerItems == null ){
            // 여기에서 데이타 만들고...
            final String[] array = getResources().getStringArray( R.array.prayer_depth1 );
            this.prayerItems = new ArrayList( array.length );
            for( int i = 0; i < array.length; i++ ) {
                final ApiResult item = new ApiResult( array[i]);
                this.prayerItems.add( item );
            }
        }


        final ListView listView = view.findViewById(R.id.listView);


        // 리스트 뷰 만들고...
        final PrayerAdapter adapter = new PrayerAdapter();
        listView.setAdapter( adapter );

        // 목록 항목을 선택하면 하위 목록 화면으로 이동한다.
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ){
                final Object obj = parent.getItemAtPosition(position);
                // The cast has no type check. It holds because the shown code fills prayerItems
                // only with ApiResult entries.
                if( obj != null ){
                    final ApiResult item = (ApiResult) obj;
                    Intent intent = PrayerSubListActivity.attachItem(
                            new Intent( getActivity(), PrayerSubListActivity.class), item );

                    startActivity( intent );

                }
            }



        });
        super.onViewCreated( view, savedInstanceState );
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate( savedInstanceState );
        if( savedInstanceState != null ){
            // A missing key, or an array of another runtime type, leaves prayerItems null, and
            // onViewCreated then rebuilds it from resources.
            if( savedInstanceState.getParcelableArray("save") instanceof ApiResult[]){
                final ApiResult[] items = (ApiResult[]) savedInstanceState.getParcelableArray("save");
                this.prayerItems = Arrays.asList( items );
            }
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
        return inflater.inflate( R.layout.fragment_list, container, false );
    }


    private class PrayerAdapter extends BaseAdapter{

        @Override   // 참고로 리턴값이 Object 아닙니다. 중요!!!
        public ApiResult getItem( int position ){
            return (ApiResult) prayerItems.get(position);
        }

        @Override
        public int getCount(){
            return prayerItems.size();
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ){
            // View holder
            TextView titleView;
            // Rows are reused: a new row stores its title TextView as the tag, and a recycled row
            // reads it back instead of searching the layout again.
            if( convertView == null ){
                convertView = LayoutInflater.from( getActivity() ).inflate( R.layout.row_prayer, parent, false );
                titleView = convertView.findViewById( R.id.title );
                convertView.setTag( titleView );
            }else{
                titleView = (TextView) convertView.getTag();
            }
            // data binding
            final ApiResult item = getItem( position );
            if( item != null ){
                // Because && binds tighter than ||, codes 14 to 16 and 29 to 30 get the
                // rgb(165,42,42) color; otherwise codes 19 to 25 are green and the rest gray. For
                // example, code 15 is that red, 22 is green and 17 is gray.
                if (item.getCode() >= 14 && item.getCode() <= 16 || item.getCode() >= 29 && item.getCode() <= 30){
                    titleView.setTextColor(Color.rgb(165,42,42));
                }else{
                    titleView.setTextColor(Color.parseColor(item.getCode() >= 19 && item.getCode() <= 25 ? "#006c00" : "#5E5E5E"));
                }
                titleView.setText( item.getMessage());
            }

            return convertView;
        }

    }
}
