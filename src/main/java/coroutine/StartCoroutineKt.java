package coroutine;

import functions.Function2;
import internal.Intrinsics;
import intrinsics.IntrinsicsKt;
import stdlib.Result;
import stdlib.Unit;

public abstract class StartCoroutineKt {
   public static final void startCoroutine( Function2 $this$startCoroutine, Object receiver,  Continuation completion) {
      Intrinsics.checkNotNullParameter($this$startCoroutine, "$this$startCoroutine");
      Intrinsics.checkNotNullParameter(completion, "completion");
      IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted($this$startCoroutine, receiver, completion)).resumeWith(Result.constructorImpl(Unit.INSTANCE));
   }
}
