/*
 * The fold step used when two contexts are added: each incoming element replaces any element with
 * the same key, and a continuation interceptor, if one is present, is moved to the outermost
 * right-hand position.
 */
package coroutine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlusAccumulator extends Lambda implements Function2 {
   public static final PlusAccumulator INSTANCE = new PlusAccumulator();

   PlusAccumulator() {
      super(2);
   }

      public final CoroutineContext combine( CoroutineContext acc,  CoroutineContext.Element element) {
      CoroutineContext result = element;
      Intrinsics.checkNotNullParameter(acc, "acc");
      Intrinsics.checkNotNullParameter(element, "element");
      // The same key is dropped first so the newer element replaces the old one; if nothing else
      // is left, the element alone is the result.
      CoroutineContext removed = acc.minusKey(element.getKey());
      if (removed != EmptyCoroutineContext.EMPTY) {
         ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
         ContinuationInterceptor interceptor = (ContinuationInterceptor)removed.get(interceptorKey);
         if (interceptor == null) {
            result = new CombinedContext(removed, element);
         } else {
            // keep the interceptor last so it is found quickly
            CoroutineContext left = removed.minusKey(interceptorKey);
            result = left == EmptyCoroutineContext.EMPTY ? new CombinedContext(element, interceptor) : new CombinedContext(new CombinedContext(left, element), interceptor);
         }
      }
      return result;
   }

    @Override
    public Object invoke(Object p1, Object p2) {
        return combine((CoroutineContext)p1,(CoroutineContext.Element)p2);
    }

}
