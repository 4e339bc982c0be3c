package app.tasks;

import app.function.BiTransformer;
import coroutine.Continuation;

/**
 * Static pass-throughs to TaskExecutor and TaskClientBase, so callers depend on this one class
 * only.
 */
public abstract class TaskSupport extends TaskClientBase {
    public static Continuation execute(BiTransformer task, Object o, Continuation continuation) {
        return TaskExecutor.execute(task, o, continuation);
    }

    public static Continuation prepare(Continuation continuation) {
        return TaskExecutor.prepare(continuation);
    }

    public static Object getClient() {
        return TaskClientBase.getClient();
    }
}
