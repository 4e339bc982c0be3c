/*
 * Shows one diocese-scoped list screen. The type extra set by putType picks a Korean label, and
 * the action-bar title is the diocese name followed by that label. The same type is passed to a
 * ParishSearchFragment placed in the container. The menu button opens MenuActivity, and the back
 * button closes this screen.
 */
package kr.or.zaltanix.goodnews.gyogu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.model.Diocese;
import app.parish.search.ParishSearchFragment;

import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.MenuActivity;
import kr.or.zaltanix.goodnews.R;

/**
 * 본당 & 단체 정보 메뉴
 * 관련 Activity
 */
public class GyoguContentListActivity extends FinishOnExitActivity {

    /**
     * 목록 종류(type)를 인텐트에 담아 반환
     */
    public static Intent putType(Intent pIntent, String sType) {
        // Launching code should set the type through this method so that onCreate reads it under
        // the same "type" key. The same intent is returned so the call can be chained.
        pIntent.putExtra("type", sType);
        return pIntent;
    }

    @Override
    protected void onCreate (Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // The layout must contain R.id.container, because the fragment is added there below.
        setContentView(R.layout.activity_container);
        Diocese diocese = getApp().getDioceseInfo();
        setMenuButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /******************************************************
                 * 메뉴 버튼 클릭시
                 ******************************************************/
                Intent intent = new Intent(getBaseContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        String sType = getIntent().getStringExtra("type");
        Log.d("type=", sType);

        String sTypeName = "";

        // Only church, layman and holyplace get a label. Any other type leaves sTypeName empty, so
        // the title becomes the diocese name followed by a trailing space.
        switch(sType) {
            case "church":
                sTypeName = "본당";
                break;
            case "layman":
                sTypeName = "평신도단체";
                break;
            case "holyplace":
                sTypeName = "성지/사적지";
                break;
        }

        setActionBarTitle(diocese.getDioceseName() + " " + sTypeName);

        setBackButtonListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A recreated screen already has its list back.
        if (pSavedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, ParishSearchFragment.newInstance(sType), ParishSearchFragment.LOG_TAG)
                    .commit();

    }

    @Override
    protected void onResume () {
        super.onResume();
    }
}
