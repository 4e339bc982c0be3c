/*
 * Builds a continuation that runs a task with a receiver when resumed, and looks up the
 * ContinuationInterceptor in a continuation's context to wrap it. intercepted accepts any
 * continuation, including one returned by createCoroutineUnintercepted.
 */
package app.tasks;

import app.function.BiTransformer;
import coroutine.Continuation;
import coroutine.ContinuationInterceptor;
import coroutine.CoroutineContext;

/**
 * Creates a task's continuation and lets the context's interceptor wrap it.
 */
abstract class TaskExecutor {
    public static Continuation createCoroutineUnintercepted(final BiTransformer task, final Object receiver, final Continuation continuation) {
        // Resuming runs the task once; a result other than the suspended marker completes the
        // continuation.
        return new Continuation() {
            @Override
            public CoroutineContext getContext() {
                // The wrapper reports the outer continuation's context, so intercepted finds the
                // same interceptor for both.
                return continuation.getContext();
            }

            @Override
            public void resumeWith(Object param) {
                // The resume argument is ignored; the task receives the outer continuation, not
                // this wrapper.
                Object result = task.apply(receiver, continuation);
                if (result != TaskClientBase.getCoroutineSuspended()) {
                    continuation.resumeWith(result);
                }
            }
        };
    }

    public static Continuation intercepted(Continuation continuation) {
        ContinuationInterceptor interceptor = (ContinuationInterceptor) continuation.getContext().get(ContinuationInterceptor.Key);
        // With no interceptor in the context, the continuation comes back unchanged.
        return interceptor == null ? continuation : interceptor.interceptContinuation(continuation);
    }
}
