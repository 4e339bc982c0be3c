/*
 * Starts a coroutine at once: block and receiver are wrapped into a continuation that reports to
 * completion, passed through TaskSupport.intercepted, and resumed with Unit to run the first step.
 */
package coroutine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import app.tasks.TaskSupport;
import kotlin.Unit;

public abstract class StartCoroutineKt {
   public static final void startCoroutine( Function2 block, Object receiver,  Continuation completion) {
      Intrinsics.checkNotNullParameter(block, "$this$startCoroutine");
      Intrinsics.checkNotNullParameter(completion, "completion");
      TaskSupport.intercepted(TaskSupport.createCoroutineUnintercepted(block::invoke, receiver, completion)).resumeWith(Unit.INSTANCE);
   }
}
