/*
 * Builds a Firebase ComponentRuntime that includes HeartBeatController plus two version
 * components, and checks the description text the resulting HeartBeat produces. The description is
 * the registered "name/version" entries joined by spaces, followed by any extra infos added to
 * HeartBeatInfoProvider's shared list.
 */
package app.components;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import kotlin.KotlinVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatControllerTest {

    @Test
    public void descriptionJoinsRegisteredVersionsAndTheProvidersExtras() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run makes the runtime's initialisation run on the calling thread. The context
        // component's version function receives the registered Context, so it yields "2" only when
        // it is given the application registered here.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), HeartBeatController.component(),
                ComponentRegistry.libraryComponent("a", "1"),
                ComponentRegistry.contextComponent("b", c -> c == context ? "2" : "?"));
        HeartBeat heartBeat = runtime.get(HeartBeat.class);
        // The order of the entries is not fixed, so the words are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("a/1", "b/2")),
                new HashSet<>(Arrays.asList(heartBeat.getDescription().split(" "))));

        HeartBeatInfoProvider.getInstance().getHeartBeatInfos().add(HeartBeatInfo.create("x", "9"));
        try {
            // The registered part "a/1 b/2" (or "b/2 a/1") is 7 characters long, so everything
            // from index 7 onward is the provider's extra, with its leading space: " x/9".
            assertEquals(" x/9", heartBeat.getDescription().substring(7));
        } finally {
            // The provider is a shared instance, so clearing it in finally keeps the added info
            // from leaking into other tests even if the assertion fails.
            HeartBeatInfoProvider.getInstance().getHeartBeatInfos().clear();
        }
        assertEquals(KotlinVersion.CURRENT.toString(), VersionInfo.getVersion());
    }
}
