/*
 * Exposes Kotlin's coroutine suspension marker to Java subclasses; a result is compared against it
 * by identity.
 */
package app.tasks;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Holds the marker a task returns when it has suspended and will resume its continuation later.
 */
abstract class TaskClientBase extends TaskExecutor {
    public static Object getCoroutineSuspended() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
