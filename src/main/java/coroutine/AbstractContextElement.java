/*
 * A base for context elements that carry their own key; every context operation is handed to the
 * shared defaults in CoroutineContext.Element, which treat the element as a context holding only
 * itself. A subclass only has to pass a non-null key to this constructor.
 */
package coroutine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractContextElement implements CoroutineContext.Element {
   /**
    * The identity of this element; get and minusKey compare it with Intrinsics.areEqual, not by
    * reference.
    */
   private final CoroutineContext.Key key;

   public AbstractContextElement( CoroutineContext.Key key) {
      super();
      Intrinsics.checkNotNullParameter(key, "key");
      this.key = key;
   }

   @Override
   public Object fold(Object initial, Function2 operation) {
      Intrinsics.checkNotNullParameter(operation, "operation");
      return CoroutineContext.Element.ElementDefaults.foldDefault(this, initial, operation);
   }

   @Override
   public CoroutineContext.Element get( CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return CoroutineContext.Element.ElementDefaults.getDefault(this, key);
   }

   @Override
   public CoroutineContext.Key getKey() {
      return this.key;
   }

   @Override
   public CoroutineContext minusKey( CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return CoroutineContext.Element.ElementDefaults.minusKeyDefault(this, key);
   }

   @Override
   public  CoroutineContext plus( CoroutineContext context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return CoroutineContext.Element.ElementDefaults.plusDefault(this, context);
   }
}
