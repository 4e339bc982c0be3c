/*
 * Shows an intro ad, then moves on to MenuActivity. After a 1500 ms pause it loads the diocese's
 * intro list with IntroTask and shows the first entry if its type is "Y"; otherwise it goes
 * straight to the menu. A shown ad opens its link when tapped, and after its interval plus 500 ms
 * the screen finishes and opens MenuActivity. Any "push_url" extra read in onCreate is forwarded
 * on both paths.
 */
package kr.or.zaltanix.goodnews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.Advertisement;
import app.net.tasks.IntroTask;

public class AdActivity extends BaseActionBarActivity {
	private String pushUrl = null;
	/**
	 * Set true by the delayed runnable in loadAd; until then onBackPressed ignores the back key.
	 */
	private boolean backEnabled = false;

	private void loadAd() {
		findViewById(R.id.ad).postDelayed(new Runnable() {
			public void run() {
				backEnabled = true;
				Log.d("dioiddioiddioid", getApp().getDioceseId());
				new IntroTask(getApp().getDioceseId(), getApp()) {

					public void onIntroLoaded(ArrayList intros) {
						Log.d("list.size()", String.valueOf(intros.size()));
						if (intros.size() > 0) {
							// Only the first intro is used; an empty list goes through
							// showAd(null), the same path as an ad whose type is not "Y".
							showAd((Advertisement) intros.get(0));
						} else {
							showAd(null);
						}
					}
				}.execute();
			}
		}, 1500);
	}

	public void showAd(final Advertisement ad) {
		if (ad == null || !"Y".equals(ad.getType())) {
			finish();
			Intent intent = new Intent(getApp(), MenuActivity.class);
			if (pushUrl != null) {
				intent.putExtra("push_url", pushUrl);
			}
			startActivity(intent);
		} else {
			findViewById(R.id.image).setVisibility(View.GONE);
			ImageView adView = findViewById(R.id.ad);
			adView.setTag(ad);
			adView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (ad != null) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			int delay = 3000;
			try {
				// Seconds, fraction kept: "2.5" gives 2500 ms. Null or non-numeric text keeps 3000.
				delay = (int) (Float.parseFloat(ad.getInterval()) * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Picasso.get().load(ad.getImageUrl()).into(adView);
			adView.postDelayed(new Runnable() {

				public void run() {
					try {
						// Avoids a second finish if the screen is already closing, but
						// MenuActivity is started either way.
						if (!isFinishing()) {
							finish();
						}
						Intent intent = new Intent(getBaseContext(), MenuActivity.class);
						if (pushUrl != null) {
							intent.putExtra("push_url", pushUrl);
						}
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, delay + 500);
		}
	}

	@Override
	public void onBackPressed() {
		if (backEnabled) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushUrl = getIntent().getStringExtra("push_url");
		setContentView(R.layout.activity_ad);
		loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			ImageView adView = findViewById(R.id.ad);
			if (adView != null) {
				// Clearing the drawable drops the view's reference to the ad image when the screen
				// is destroyed.
				adView.setImageDrawable(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
