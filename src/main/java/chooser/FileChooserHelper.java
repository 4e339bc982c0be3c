package chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * File picking for a web page on Android 4.4, whose WebView has no file chooser callback: the
 * page asks through its bridge, openChooser opens the gallery for result 5001, and the activity
 * hands the picked file to deliverResult, which passes its address to the page's
 * deliverResult(uri) function.
 */
public class FileChooserHelper {
    public static final int REQUEST_CODE = 5001;
    private static FileChooserHelper instance;
    private final Context context;
    private final WebView webView;

    private FileChooserHelper(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * One helper for the WebView last asked about.
     */
    public static synchronized FileChooserHelper getInstance(Context context, WebView webView) {
        if (instance == null || instance.webView != webView) {
            instance = new FileChooserHelper(context, webView);
        }
        return instance;
    }

    public void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
    }

    /**
     * Does nothing when no file was picked.
     */
    public void deliverResult(Uri uri) {
        if (uri == null) return;
        webView.loadUrl("javascript:deliverResult('" + uri.toString().replace("'", "%27") + "');");
    }
}
