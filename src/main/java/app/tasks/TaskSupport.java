/*
 * Static pass-throughs that expose coroutine helpers from TaskExecutor and TaskClientBase:
 * creating an unintercepted coroutine, intercepting a continuation, and fetching the suspended
 * marker.
 */
package app.tasks;

import app.function.BiTransformer;
import coroutine.Continuation;

public abstract class TaskSupport extends TaskClientBase {
    public static Continuation createCoroutineUnintercepted(BiTransformer task, Object receiver, Continuation continuation) {
        return TaskExecutor.createCoroutineUnintercepted(task, receiver, continuation);
    }

    public static Continuation intercepted(Continuation continuation) {
        return TaskExecutor.intercepted(continuation);
    }

    public static Object getCoroutineSuspended() {
        return TaskClientBase.getCoroutineSuspended();
    }
}
