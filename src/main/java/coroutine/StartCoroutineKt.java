package coroutine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import app.tasks.TaskSupport;
import kotlin.Unit;

public abstract class StartCoroutineKt {
   public static final void startCoroutine( Function2 $this$startCoroutine, Object receiver,  Continuation completion) {
      Intrinsics.checkNotNullParameter($this$startCoroutine, "$this$startCoroutine");
      Intrinsics.checkNotNullParameter(completion, "completion");
      TaskSupport.intercepted(TaskSupport.createCoroutineUnintercepted($this$startCoroutine::invoke, receiver, completion)).resumeWith(Unit.INSTANCE);
   }
}
