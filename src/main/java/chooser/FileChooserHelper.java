/*
 * Keeps one helper per WebView in a static field, starts an image picker through the host
 * activity, and pushes the picked URI back into the page by loading a javascript: URL. The context
 * must be an Activity, because openChooser casts it to start the picker for a result.
 */
package chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Picks an image for a web page whose WebView cannot show a file chooser itself: the page's
 * bridge calls openChooser(), the host activity passes the picked file from onActivityResult
 * (request 5001) to deliverResult(), which hands its URI to the page's fileChooserResult(uri).
 */
public class FileChooserHelper {
    public static final int REQUEST_CODE = 5001;

    /**
     * Static and replaced rather than cleared, so it keeps references to the last Context and
     * WebView.
     */
    private static FileChooserHelper instance;

    private final Context context;
    private final WebView webView;

    private FileChooserHelper(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * One helper per WebView: a new WebView replaces the one kept.
     */
    public static synchronized FileChooserHelper getInstance(Context context, WebView webView) {
        // WebViews are compared by identity; a reused helper keeps the context from its first
        // creation, not the newest argument.
        if (instance == null || instance.webView != webView) {
            instance = new FileChooserHelper(context, webView);
        }
        return instance;
    }

    public void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "사진 선택"), REQUEST_CODE);
    }

    /**
     * A null uri (nothing picked) tells the page nothing.
     */
    public void deliverResult(Uri uri) {
        if (uri == null || webView == null) return;
        // The URI's string form is placed inside single quotes as it is.
        webView.loadUrl("javascript:fileChooserResult('" + uri + "')");
    }
}
