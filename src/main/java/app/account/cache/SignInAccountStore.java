/*
 * Reads the sign-in account saved as the default from a private preferences file, using one shared
 * store per process. getInstance creates the store once, under a static lock, from the application
 * context. getDefaultAccount reads the default id, builds the per-account key from it, and parses
 * the stored JSON into a GoogleSignInAccount. Each preference read takes the instance lock.
 */
package app.account.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * 로그인 계정 정보 저장소
 */
public class SignInAccountStore {

    private static final Lock instanceLock = new ReentrantLock();
    private static SignInAccountStore instance;
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    private SignInAccountStore(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static SignInAccountStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                // The application context is kept rather than the caller's, so the singleton does
                // not hold an activity or another short-lived context.
                instance = new SignInAccountStore(context.getApplicationContext());
            }
            SignInAccountStore store = instance;
            // The lock is released before returning. The catch below releases it and rethrows on
            // any failure, so both paths unlock.
            instanceLock.unlock();
            return store;
        } catch (Throwable throwable) {
            instanceLock.unlock();
            throw throwable;
        }
    }

    private static String buildKey(String prefix, String id) {
        // String.valueOf turns a null part into "null", so the capacity sum also works for null.
        // For example, ("googleSignInAccount", "42") gives "googleSignInAccount:42".
        int length = String.valueOf(prefix).length();
        return new StringBuilder(length + 1 + String.valueOf(id).length()).append(prefix).append(":").append(id).toString();
    }

    private final GoogleSignInAccount loadAccount(String id) {
        // A null or empty id, as when no default is stored, returns null without reading the
        // preferences.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String json = readString(buildKey("googleSignInAccount", id));
        if (json != null) {
            try {
                // Malformed stored JSON yields null rather than an exception.
                return GoogleSignInAccount.zaa(json);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    private final String readString(String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    public GoogleSignInAccount getDefaultAccount() {
        return loadAccount(readString("defaultGoogleSignInAccount"));
    }
}
