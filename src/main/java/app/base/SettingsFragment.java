package app.base;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.NoticeItem;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.notice.TodoScheduleActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
  public static final String DATA_UPDATE_ACTION
      = SettingsFragment.class.getSimpleName() + ".ACTION_DATA_UPDATE";

  /**
   * Created in onCreate or by the first refresh, whichever runs first. The adapter keeps this same
   * instance, so refreshes must change its list in place rather than replace the holder.
   */
  private TodoHolder  todoData;         // 할일(예약) 알림 데이터.
  private TodoAdapter todoAdapter;
  /**
   * 할일 알림 데이타 변경 알림 시 새로고침.
   */
  private final BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver(){

    @Override
    public void onReceive(Context context, Intent intent){
      try{
        if( todoData == null ) return;
        refreshTodoList();
      }catch (Exception e){ e.printStackTrace(); }
    }
  };

  public static SettingsFragment newInstance() {
    SettingsFragment fragment = new SettingsFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * One listener serves several groups, dispatched by group id.
   */
  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    // A group id not listed here is ignored, and so is any button id that the matching apply
    // method does not list.
    switch (radioGroup.getId()) {
      case R.id.font_group:
        applyFontSize(checkedId);
        break;
      case R.id.push_group:
        applyPushSetting(checkedId);
        break;
      case R.id.locationMessageGroup:
        applyLocationSetting(checkedId);
    }
  }

  /**
   * Binds each NoticeItem's title, yoil and deadline to a row_todo_list row, reading from the
   * holder it was given.
   */
  class TodoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final GoodnewsApplication app;
    private final TodoHolder todoData;

    public TodoAdapter(GoodnewsApplication app, TodoHolder todoData){
      this.app = app;
      this.inflater = LayoutInflater.from(app);
      this.todoData = todoData;
    }

    @Override
    public NoticeItem getItem( int position ){
      return todoData.items.get(position);
    }

    @Override
    public int getCount(){
      // If the holder is null, the exception is swallowed and the list shows as empty.
      try{
        return this.todoData.items.size();
      }catch ( Exception ex ){

      }
      return 0;
    }

    @Override
    public long getItemId(int position){
      return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ){
      // View holder
      final TodoViewHolder holder;
      // A new row stores a holder with its three TextViews as the tag, and a recycled row reuses
      // that holder, so findViewById runs only once per row view.
      if( convertView == null ){
        convertView = inflater.inflate( R.layout.row_todo_list, parent, false);
        holder = new TodoViewHolder();

        holder.titleView = convertView.findViewById( R.id.title );
        holder.yoilView = convertView.findViewById( R.id.yoil );
        holder.deadlineView = convertView.findViewById( R.id.deadLine );
        convertView.setTag( holder );

      }else{
        holder = (TodoViewHolder) convertView.getTag();
      }

      // data binding
      final NoticeItem item = getItem( position );
      if( item != null ){

        app.getResources();
        holder.titleView.setText( item.getTitle() );
        holder.yoilView.setText( item.getYoil() );
        holder.deadlineView.setText( item.getDeadline() );
      }

      return convertView;
    }

  }

  /**
   * Wraps the alarm list so that the fragment and the adapter share one mutable ArrayList.
   */
  static class TodoHolder {
    final ArrayList<NoticeItem> items = new ArrayList<NoticeItem>();
  }

  private class TodoViewHolder
  {
    private TextView titleView;
    private TextView yoilView;
    private TextView deadlineView;
  }

  /**
   * Stores 0, 1 or 2 for small, normal and big; onViewCreated maps the same numbers back to these
   * buttons.
   */
  private void applyFontSize(int id) {
    switch (id) {
      case R.id.font_small:
        getApp().saveFontSize(0);
        break;
      case R.id.font_normal:
        getApp().saveFontSize(1);
        break;
      case R.id.font_big:
        getApp().saveFontSize(2);
        break;
    }
  }

  /**
   * Stores 1 for yes and 0 for no, matching how onViewCreated reads the settings_push preference
   * back.
   */
  private void applyPushSetting(int id) {
    switch (id) {
      case R.id.push_yes:
        getApp().savePushSetting(1);
        break;
      case R.id.push_no:
        getApp().savePushSetting(0);
        break;
    }
  }

  private void applyLocationSetting(int id) {
    switch (id) {
      case R.id.locationMessageYes:
        getApp().saveLocationMessage(1);
        break;
      case R.id.locationMessageNo:
        getApp().saveLocationMessage(0);
        break;
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The refresh is skipped while getApp() returns null, since refreshTodoList reads the
    // preference through it.
    if(isVisibleToUser) {
      if(getApp() != null) {
        refreshTodoList();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshTodoList();


  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The receiver stays registered until onDestroy, so broadcasts also refresh the list while the
    // fragment is paused.
    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
    getActivity().registerReceiver(dataUpdateReceiver, new IntentFilter(DATA_UPDATE_ACTION),
        Context.RECEIVER_EXPORTED);
    }
    else{
      getActivity().registerReceiver(dataUpdateReceiver, new IntentFilter(DATA_UPDATE_ACTION));
    }

    RadioGroup fontRadioGroup = view.findViewById(R.id.font_group);
    RadioGroup pushRadioGroup = view.findViewById(R.id.push_group);
    RadioGroup locationRadioGroup = view.findViewById(R.id.locationMessageGroup);
    fontRadioGroup.setOnCheckedChangeListener(this);
    pushRadioGroup.setOnCheckedChangeListener(this);
    locationRadioGroup.setOnCheckedChangeListener(this);
    // Each stored size of 0, 1 or 2 checks one button; any other value leaves the font group
    // unchecked.
    if(getApp().getFontSize() == 0) {
      fontRadioGroup.check(R.id.font_small);
    }
    if(getApp().getFontSize() == 1) {
      fontRadioGroup.check(R.id.font_normal);
    }
    if(getApp().getFontSize() == 2) {
      fontRadioGroup.check(R.id.font_big);
    }
    // An unset push preference reads as 1, so push starts as yes. The location group shows yes
    // only for a stored 1.
    pushRadioGroup.check(getApp().getPreferences().getInt(getString(R.string.settings_push), 1) == 1 ? R.id.push_yes : R.id.push_no);
    locationRadioGroup.check(getApp().getLocationMessage() == 1 ? R.id.locationMessageYes : R.id.locationMessageNo);
    TextView versionTextView = view.findViewById(R.id.versionText);
    if(versionTextView != null) {
      // If the package lookup throws, a fixed version text is shown instead.
      try {
        versionTextView.setText(view.getContext().getPackageManager().getPackageInfo(view.getContext().getPackageName(), 0).versionName);
      } catch (Exception e) {
        versionTextView.setText("1.1");
      }
    }
    // Each button passes one package name to openAppOrMarket on the app object.
    view.findViewById(R.id.appgoodnews).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getApp().openAppOrMarket("pk.goodnews");
      }
    });
    view.findViewById(R.id.appgoodnews).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getApp().openAppOrMarket("pk.goodnews");
      }
    });
    view.findViewById(R.id.appquiz).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getApp().openAppOrMarket("com.entereal.quiz.goodnews");
      }
    });
    view.findViewById(R.id.appcpbc).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getApp().openAppOrMarket("com.pbc.ax.mobilePBC");
      }
    });
    view.findViewById(R.id.appsungjisun).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getApp().openAppOrMarket("kr.or.zaltanix.seoul.holyplace");
      }
    });
    view.findViewById(R.id.school).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getApp().openAppOrMarket("kr.or.zaltanix.school");
      }
    });

    final ListView listView = view.findViewById(R.id.listView);

    listView.getLayoutParams();

    // Gets the holder made in onCreate. The list stays empty until refreshTodoList runs, at the
    // latest in onResume.
    todoAdapter = new TodoAdapter(getApp(), this.todoData);

    listView.setAdapter(this.todoAdapter);
    
    Log.d("prayerAlarm",getApp().getPreference("prayerAlarm"));

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


      @Override
      public void onItemClick( AdapterView<?> parent, View view, int position, long id){
        final Object obj = parent.getItemAtPosition(position);

        // Only NoticeItem rows open the schedule screen, which receives the tapped item through
        // the intent built by withItem.
        if( obj instanceof NoticeItem ){
          final NoticeItem item = (NoticeItem) obj;
          Intent intent = TodoScheduleActivity.withItem( new Intent( getActivity(), TodoScheduleActivity.class), item );
          startActivity(intent);
        }
      }

    });
      }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // A holder is created only if no earlier refresh has made one, so an existing list is kept.
      if (todoData == null) todoData = new TodoHolder();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_settings4, container, false);
  }

  @Override
  public void onDestroy(){
    // Unregistering throws when the receiver is not registered; the exception is printed and
    // destruction goes on.
    try{
      if( getActivity() != null) getActivity().unregisterReceiver(dataUpdateReceiver);
    }catch ( Exception ex ){
      ex.printStackTrace();
    }

    super.onDestroy();
  }

  /**
   * The list is replaced with a fresh loadTodoItems result, so an empty or bad preference empties
   * it.
   */
  private void refreshTodoList(){
    if (todoData == null) todoData = new TodoHolder();

    Log.d("updateTodoList", "updateTodoList");
    if( todoData == null ) return;

    ArrayList items = null;
    items = new ArrayList();

    int    seq;          // 일련번호.
    String title;        // 알림 제목.
    int    donotice;     // 알림 여부.
    String deadline;     // 마감일.
    String idx;
    String song;
    String yoil;         // 알림 요일
    String gubun;        // 구분.
    String soundfm;      // 사운드 파일명.

    NoticeItem tmpItem;
    JSONArray noticeJson;
    JSONObject object;

    String text = getApp().getPreference("prayerAlarm");

    try{
      noticeJson = new JSONArray( text );
      for( int i = 0, l = noticeJson.length(); i < l; i++ ){
        object  = noticeJson.getJSONObject( i );
        seq      = object.getInt( "seq" );
        title    = object.getString( "title" );
        donotice = object.getInt( "donotice" );
        deadline = object.getString( "deadline" );
        idx      = object.getString( "idx" );
        song     = object.getString( "song" );
        yoil     = object.getString( "yoil" );
        gubun    = object.getString( "gubun" );
        soundfm  = object.getString( "soundfm" );
        tmpItem = new NoticeItem(seq, title, donotice, deadline, idx, song, yoil, gubun, soundfm );
        items.add( tmpItem );
      }
    }catch( JSONException e ){
      e.printStackTrace();
    }

    // Clearing and refilling the shared list in place lets the adapter, which holds the same
    // holder, see the new rows. Before onViewCreated there is no adapter yet, and the filled list
    // waits for it.
    this.todoData.items.clear();
    this.todoData.items.addAll(loadTodoItems());
    if(this.todoAdapter == null) return;
    this.todoAdapter.notifyDataSetChanged();


  }

  /**
   * Each array element must be an object with all nine keys, and seq and donotice must be numbers.
   * A JSONException stops the loop and keeps what was parsed before it: with three entries where
   * the second lacks "song", only the first is returned. A text that is not a JSON array gives an
   * empty list.
   */
  private ArrayList<NoticeItem> loadTodoItems(){
    TodoHolder data = new TodoHolder();
    int    seq;          // 일련번호.
    String title;        // 알림 제목.
    int    donotice;     // 알림 여부.
    String deadline;     // 마감일.
    String idx;
    String song;
    String yoil;         // 알림 요일
    String gubun;        // 구분.
    String soundfm;      // 사운드 파일명.

    NoticeItem tmpItem;
    JSONArray noticeJson;
    JSONObject object;

    String text = getApp().getPreference("prayerAlarm");

    try{
      noticeJson = new JSONArray( text );
      for( int i = 0, l = noticeJson.length(); i < l; i++ ){
        object  = noticeJson.getJSONObject( i );
        seq      = object.getInt( "seq" );
        title    = object.getString( "title" );
        donotice = object.getInt( "donotice" );
        deadline = object.getString( "deadline" );
        idx      = object.getString( "idx" );
        song     = object.getString( "song" );
        yoil     = object.getString( "yoil" );
        gubun    = object.getString( "gubun" );
        soundfm  = object.getString( "soundfm" );
        tmpItem = new NoticeItem(seq, title, donotice, deadline, idx, song, yoil, gubun, soundfm );
        data.items.add( tmpItem );
      }
    }catch( JSONException e ){
      e.printStackTrace();
    }

    return data.items;
  }
}
