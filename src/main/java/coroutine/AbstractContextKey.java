/*
 * A key that can stand for a family of keys: it keeps the topmost base key and a cast function, so
 * a lookup can accept either this key or that base key and then pass elements through the cast.
 */
package coroutine;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractContextKey implements CoroutineContext.Key {
   private final Function1 safeCast;
   /**
    * Always the root of a chain: a base that is itself an AbstractContextKey gives its own topKey,
    * so A over B over C all share C.
    */
   private final CoroutineContext.Key topKey;

   public AbstractContextKey(CoroutineContext.Key baseKey, Function1 safeCast) {
      super();
      Intrinsics.checkNotNullParameter(baseKey, "baseKey");
      Intrinsics.checkNotNullParameter(safeCast, "safeCast");
      this.safeCast = safeCast;
      CoroutineContext.Key resolvedKey;
      if (baseKey instanceof AbstractContextKey) {
         resolvedKey = ((AbstractContextKey)baseKey).topKey;
      }  else {
         resolvedKey = baseKey;
      }

      this.topKey = resolvedKey;
   }

   public final boolean isSubKey( CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return key == this || this.topKey == key;
   }

   public final CoroutineContext.Element tryCast( CoroutineContext.Element element) {
      Intrinsics.checkNotNullParameter(element, "element");
      return (CoroutineContext.Element)this.safeCast.invoke(element);

   }
}
