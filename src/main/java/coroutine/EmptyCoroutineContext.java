/*
 * The context with no elements, kept as the single shared instance EMPTY, which other code
 * compares against by reference. Every operation returns the other side unchanged: fold returns
 * the initial value, get finds nothing, minusKey returns this and plus returns the added context.
 */
package coroutine;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
   public static final EmptyCoroutineContext EMPTY;

   @Override
   public Object fold(Object initial, Function2 operation) {
      Intrinsics.checkNotNullParameter(operation, "operation");
      return initial;
   }

   @Override
   public CoroutineContext.Element get( CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return null;
   }

   @Override
   public int hashCode() {
      return 0;
   }

   @Override
   public CoroutineContext minusKey( CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return this;
   }

    @Override
    public CoroutineContext plus( CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }



    @Override
    public String toString() {
      return "EmptyCoroutineContext";
   }

   /**
    * Private, so EMPTY stays the only instance, which the == checks elsewhere depend on.
    */
   private EmptyCoroutineContext() {
   }

   static {
      EMPTY = new EmptyCoroutineContext();
   }
}
