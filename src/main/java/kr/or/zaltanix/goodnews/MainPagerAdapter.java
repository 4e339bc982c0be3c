/*
 * Supplies the main ViewPager with a newly built fragment for each position, titled from the array
 * passed in. getItem maps positions 0 to 19 to fixed screens. Position 6 depends on the
 * application's diocese setting: it shows a diocese home when a diocese name is stored and a menu
 * otherwise. getItemPosition and saveState together make pages be rebuilt rather than reused, so
 * that page can switch after the setting changes.
 */
package kr.or.zaltanix.goodnews;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.base.DioceseHomeFragment;
import app.base.MissaListFragment;
import app.base.MenuFragment;
import app.base.NewsTabFragment;
import app.base.PrayerListFragment;
import app.base.SearchFragment;
import app.base.SettingsFragment;
import app.base.WebFragment;
import app.bbs.BbsListFragment;
import app.bbs.FaithBookListFragment;
import app.bible.BibleViewFragment;
import app.bible.BibleWriteFragment;
import app.broadcast.BroadcastFragment;
import app.ccm.CcmListFragment;
import app.dictionary.DictionaryListFragment;
import app.liturgy.LiturgyFragment;
import app.map.ChurchMapFragment;
import app.model.Diocese;
import app.parish.ParishListFragment;
import app.saints.SaintListFragment;
import bulletin.WeeklyListFragment;
import webview.ChurchWebFragment;

class MainPagerAdapter extends FragmentStatePagerAdapter {
    public	String [] titles;
    private final GoodnewsApplication application;
    @Override
    public int getCount() {

        // The page count follows the titles array, while getItem returns null for any position
        // above 19.
        return titles.length;

    }

    @Override
    public int getItemPosition(Object object) {
        Diocese diocese = application.getDioceseInfo();

        // 교구가 설정되어 있으면 페이지를 다시 만들도록 한다
        if (object != null && !TextUtils.isEmpty(diocese.getDioceseName()))
            return POSITION_NONE;

        // The base answer, POSITION_UNCHANGED, keeps the existing pages when no diocese name is
        // stored.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];

    }


    @Override
    public Parcelable saveState() {
        Bundle state = (Bundle) super.saveState();
        // 저장된 프래그먼트 상태는 버린다
        try {
            // With the per-page states cleared, pages restored after recreation start from
            // newInstance with no saved view state. The try covers a failure such as a null bundle
            // from the superclass.
            state.putParcelableArray("states", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }


    private final FragmentManager fragmentManager;
    @Override
    public Fragment getItem(int position) {


        Log.d("location=",String.valueOf(position));

        switch (position) {
            case 0:
                return MissaListFragment.newInstance();

            case 1:
                return SearchFragment.newInstance();

            case 2:
                return PrayerListFragment.newInstance();
            case 3:
                return LiturgyFragment.newInstance();
            case 4:
                return BibleViewFragment.newInstance();
            case 5:
                return BbsListFragment.newInstance();
            case 6:
                // Read only when the page is created, so the choice changes only when
                // getItemPosition causes a rebuild.
                Diocese diocese = application.getDioceseInfo();
                if (diocese != null && !TextUtils.isEmpty(diocese.getDioceseName()))
                    return DioceseHomeFragment.newInstance();
                else
                    return MenuFragment.newInstance();
            case 7:
                return WeeklyListFragment.newInstance();

            case 8:
                return NewsTabFragment.newInstance(0);

            case 9:
                return SaintListFragment.newInstance(0);
            case 10:
                return ParishListFragment.newInstance();

            case 11:
                return ChurchMapFragment.newInstance();
            case 12:
                return BibleWriteFragment.newInstance();
            case 13:
                return FaithBookListFragment.newInstance();
            case 14:
                return DictionaryListFragment.newInstance();
            case 15:
                return BroadcastFragment.newInstance();
            case 16:
                return WebFragment.newInstance("https://www.vaticannews.va/ko.html");
            case 17:
                return CcmListFragment.newInstance();
            case 18:
                return ChurchWebFragment.newInstance();
            case 19:
                return SettingsFragment.newInstance();

        }
        // Reached for any position outside 0 to 19.
        return null;
    }

    public MainPagerAdapter(FragmentManager fm, String [] titles, GoodnewsApplication app) {
        super(fm);
        application = app;
        this.titles = titles;
        this.fragmentManager = fm;
    }
}
