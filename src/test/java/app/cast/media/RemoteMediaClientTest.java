/*
 * Tests the request and callback classes around RemoteMediaClient by driving them against a
 * dynamic-proxy Controller that records every call. Each request's execute is checked for which
 * controller method it reaches and whether the client's lock was held at the time. Controller
 * failures are mapped to status 2100, and the request-replaced and completed callbacks to the
 * delivered Result. The test also covers the retry timer task and the binder proxy and stub pairs,
 * which are exercised through real transact calls. All recorded calls go into one shared list, and
 * the assertions compare that list in order.
 */
package app.cast.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.remote.binder.RemoteStub;
import cast.internal.SendFailedException;

@RunWith(RobolectricTestRunner.class)
public class RemoteMediaClientTest {
    /**
     * Shared by every client a test builds, so entries pile up across clients; JUnit creates a new
     * test instance per test method, so the list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();

    /** A controller that records each call, whether the client's lock was held, and may throw. */
    private RemoteMediaClient client(RuntimeException runtimeFailure, boolean sendFailure, int itemIndex) {
        // A one-element array lets the handler read the client that is built after the proxy;
        // client[0].lock is looked up when a call arrives, by which time the slot is set.
        RemoteMediaClient[] client = new RemoteMediaClient[1];
        client[0] = new RemoteMediaClient((RemoteMediaClient.Controller) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {RemoteMediaClient.Controller.class},
                (proxy, method, args) -> {
                    // Each call is recorded by method name, with " unlocked" appended when the
                    // calling thread does not hold client.lock; onStatusError calls also record
                    // their arguments, for example "onStatusError unlocked [9, 2100]".
                    calls.add(method.getName() + (Thread.holdsLock(client[0].lock) ? "" : " unlocked")
                            + (method.getName().equals("onStatusError") ? " " + Arrays.toString(args) : ""));
                    // getItemIndex answers before any failure is thrown, so a failing client still
                    // lets QueueItemUpdateRequest get past its index lookup to the queueUpdate
                    // call that then fails.
                    if (method.getName().equals("getItemIndex")) return itemIndex;
                    if (runtimeFailure != null) throw runtimeFailure;
                    if (sendFailure) throw new SendFailedException("not connected");
                    return null;
                }));
        return client[0];
    }

    /**
     * Builds one request of each kind on the same client, in the order that the expected call list
     * in the first test assumes.
     */
    private static List<RemoteMediaClient.PendingRequest> requests(RemoteMediaClient c) {
        JSONObject data = new JSONObject();
        return Arrays.asList(new GetStatusRequest(c, null, false),
                new QueueLoadRequest(c, null, null, 2, data),
                new QueueInsertItemsRequest(c, null, null, 1, 2, 3L, data),
                new QueueRemoveItemsRequest(c, null, false, new int[] {4}),
                new QueueItemUpdateRequest(c, null, 5, 6L, data),
                new QueueUpdateRequest(c, null, 7, data),
                new LoadMediaRequest(c, null, data),
                new SeekRequest(c, null, 8L, 1, data),
                new SetActiveTracksRequest(c, null, data),
                new SetVolumeRequest(c, null, data),
                new SetPropertiesRequest(c, null, data));
    }

    /**
     * The callback is delivered through the main looper, so the looper is drained before reading;
     * the result stays null if nothing was delivered.
     */
    private static Result result(RemoteMediaClient.PendingRequest request) {
        Result[] result = new Result[1];
        request.setResultCallback(r -> result[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void eachRequestCallsItsControllerOnceUnderTheLock() {
        // Passing null to execute is enough for every request type here.
        for (RemoteMediaClient.PendingRequest request : requests(client(null, false, 0))) {
            request.execute(null);
        }
        // QueueItemUpdateRequest produces two entries, getItemIndex followed by queueUpdate, so 11
        // requests yield 12 calls. LoadMediaRequest is expected to reach queueUpdate. The absence
        // of any " unlocked" suffix shows that every call ran under the client's lock.
        assertEquals(Arrays.asList("getStatus", "queueLoad", "queueInsert", "queueRemove", "getItemIndex",
                "queueUpdate", "queueUpdate", "queueUpdate", "seek", "setActiveTracks", "setVolume",
                "setProperties"), calls);
    }

    @Test
    public void controllerFailuresCompleteEveryRequestWith2100() {
        // The first client throws an unchecked IllegalStateException and the second throws
        // SendFailedException. Both kinds of failure must finish every request with status code
        // 2100.
        for (RemoteMediaClient c : Arrays.asList(client(new IllegalStateException(), false, 0), client(null, true, 0))) {
            for (RemoteMediaClient.PendingRequest request : requests(c)) {
                request.execute(null);
                assertEquals(2100, result(request).getStatus().getStatusCode());
            }
        }
        // An item index of -1 makes the request finish with status 0 right after the index lookup,
        // so queueUpdate is never called and getItemIndex stays the last recorded call.
        RemoteMediaClient.PendingRequest missing = new QueueItemUpdateRequest(client(null, false, -1), null, 5, 6L, null);
        missing.execute(null);
        assertEquals(0, result(missing).getStatus().getStatusCode());
        assertEquals("getItemIndex", calls.get(calls.size() - 1));
    }

    @Test
    public void callbacksCompleteRequestsAndReportErrors() throws Exception {
        RemoteMediaClient c = client(null, false, 0);
        RemoteMediaClient.PendingRequest replaced = new GetStatusRequest(c, null, true);
        // Once request id 1 has been reported as replaced, a later completion for the same id does
        // not change the outcome: the result is 2103, not 0.
        replaced.client.onRequestReplaced(1L);
        replaced.client.onRequestCompleted(1L, 0, null);
        assertEquals(2103, result(replaced).getStatus().getStatusCode());

        RemoteMediaClient.PendingRequest answered = new GetStatusRequest(c, null, true);
        JSONObject json = new JSONObject("{\"k\":1}");
        // On completion, the status code and the JSON object are passed through as given: code 7
        // arrives in the Result's status, and getCustomData returns the same JSONObject instance.
        answered.client.onRequestCompleted(2L, 7, json);
        RemoteMediaClient.MediaResult result = (RemoteMediaClient.MediaResult) result(answered);
        assertEquals(7, result.getStatus().getStatusCode());
        assertSame(json, result.getCustomData());

        // A success status (code 0) leads to no controller call. Only the failing status reaches
        // onStatusError, with id 9 and code 2100, and that call is made without the client's lock
        // held.
        StatusResultCallback callback = new StatusResultCallback(new RemoteMediaClient.ControllerHolder(c), 9L);
        callback.onResult(new Status(0));
        callback.onResult(new Status(2100));
        assertEquals(Arrays.asList("onStatusError unlocked [9, 2100]"), calls);
    }

    @Test
    public void retryTaskRetriesAndReschedulesItself() {
        RemoteMediaClient c = client(null, false, 0);
        // run() calls retry at once and schedules itself again. Advancing the main looper by the
        // holder's 1000 ms runs it a second time, which gives exactly two retry calls.
        new RetryTimerTask(new RemoteMediaClient.TimerTaskHolder(c, 3L, 1000L), c).run();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("retry", "retry"), calls);
    }

    @Test
    public void binderPairsCarryCallsThroughTransact() throws Exception {
        IBinder bound = new Binder();
        // onStartCommand returns flags + startId (2 + 3 = 5), so the proxy's result shows that
        // both arguments and the return value made it through the parcel.
        MediaNotificationService.Stub stub = new MediaNotificationService.Stub() {
            @Override public IBinder bindService(Intent intent) { calls.add("bind " + intent.getAction()); return bound; }
            @Override public int onStartCommand(Intent intent, int flags, int startId) { calls.add("command " + intent.getAction()); return flags + startId; }
            @Override public void stop() { calls.add("stop"); }
            @Override public void start() { calls.add("start"); }
        };
        // For a local stub, asInterface hands back the stub itself instead of wrapping it in a
        // proxy, and a null binder gives null.
        assertSame(stub, MediaNotificationService.Stub.asInterface(stub));
        assertNull(MediaNotificationService.Stub.asInterface(null));

        MediaNotificationService proxy = new MediaNotificationServiceProxy(stub);
        proxy.start();
        assertEquals(5, proxy.onStartCommand(new Intent("a"), 2, 3));
        assertSame(bound, proxy.bindService(new Intent("b")));
        proxy.stop();
        assertEquals(Arrays.asList("start", "command a", "bind b", "stop"), calls);

        // The image picker's stub lives on the remote side; this one answers code 2 with a wrapper.
        Object image = new Object();
        // The stub declares the image-picker interface token. Its handler writes a no-exception
        // header and a wrapped object into the reply, and reports the transaction as handled only
        // for code 2.
        RemoteStub picker = new RemoteStub("com.google.android.gms.cast.framework.media.IImagePicker") {
            @Override protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeStrongBinder(ObjectWrapper.wrap(image).asBinder());
                return code == 2;
            }
        };
        // Unwrapping the proxy's answer gives back the very object that the stub wrapped, so
        // fetchImage reads the binder from the reply after the exception header.
        assertSame(image, ObjectWrapper.unwrap(new ImagePickerProxy(picker).fetchImage()));
        // A call carrying another interface's token is refused by the stub.
        assertThrows(SecurityException.class, () -> new ImagePickerProxy(stub).fetchImage());
    }
}
