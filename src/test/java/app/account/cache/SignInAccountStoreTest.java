/*
 * Checks that SignInAccountStore reads the default account from shared preferences: nothing stored
 * gives null, a stored id with matching JSON gives that account, and JSON that cannot be parsed
 * gives null.
 */
package app.account.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInAccountStoreTest {

    @Test
    public void defaultAccountIsReadFromPreferencesOrNull() {
        Context context = RuntimeEnvironment.getApplication();
        SignInAccountStore store = SignInAccountStore.getInstance(context);
        assertNull(store.getDefaultAccount());

        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
        // The default entry names an id, and the account JSON sits under a key built from that id.
        prefs.edit().putString("defaultGoogleSignInAccount", "7")
                .putString("googleSignInAccount:7", "{\"id\":\"7\",\"email\":\"a@b.c\",\"expirationTime\":\"1\","
                        + "\"grantedScopes\":[],\"obfuscatedIdentifier\":\"o\"}").commit();
        // The same store instance sees the new values, so the account is read again on each call.
        assertEquals("a@b.c", store.getDefaultAccount().getEmail());

        // Truncated JSON must not throw; the store returns null instead.
        prefs.edit().putString("googleSignInAccount:7", "{").commit();
        assertNull(store.getDefaultAccount());
    }
}
