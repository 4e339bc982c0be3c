/*
 * Robolectric test that hosts BroadcastFragment in a plain AppCompatActivity and checks that its
 * WebView was asked to load BroadcastFragment.URL.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class BroadcastFragmentTest {

    @Test
    public void broadcastTabShowsTheBroadcasterSite() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BroadcastFragment tab = BroadcastFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // commitNow creates the fragment's view before returning, so the shadow's last loaded URL
        // shows the fragment had already called loadUrl with that constant.
        assertEquals(BroadcastFragment.URL, shadowOf((WebView) tab.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
