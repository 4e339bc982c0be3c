/*
 * Screen that shows one Bulletin passed in the launching intent: its title goes in the action bar
 * and its image is loaded by Picasso into the image view.
 */
package kr.or.zaltanix.goodnews;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import app.model.Bulletin;

/**
 * Shows an image item of a diocese list: its title and its picture (the item's path).
 */
public class ImageDetailActivity extends FinishOnExitActivity {

    public static Intent createIntent(Intent intent, Bulletin item) {
        // Stored under "item", the key onCreate reads back, so the Bulletin must be Parcelable.
        intent.putExtra("item", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        // The launching intent must carry the item that createIntent puts there.
        Bulletin item = getIntent().getParcelableExtra("item");
        setActionBarTitle(item.getTitle());
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null or empty path leaves the image view without a picture.
        if (!TextUtils.isEmpty(item.getPath())) {
            Picasso.get().load(item.getPath()).placeholder(R.drawable.loading).into((ImageView) findViewById(R.id.image));
        }
    }
}
