/*
 * Stores a coroutine context as a chain that leans left. fold visits elements starting from the
 * far left end of the chain, get searches from this node's element leftward, and minusKey rebuilds
 * only the nodes to the right of a removed element.
 */
package coroutine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * A context of left plus one element; chains of these hold several elements.
 */
final class CombinedContext implements CoroutineContext {
   private final CoroutineContext left;
   private final CoroutineContext.Element element;

   CombinedContext(CoroutineContext left, CoroutineContext.Element element) {
      this.left = left;
      this.element = element;
   }

   @Override
   public Object fold(Object initial, Function2 operation) {
      Intrinsics.checkNotNullParameter(operation, "operation");
      // Folding left first means the operation sees this node's element last.
      return operation.invoke(left.fold(initial, operation), element);
   }

   @Override
   public CoroutineContext.Element get(CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      CombinedContext cur = this;
      while (true) {
         // A loop instead of recursion walks the left nodes; the first match found, nearest this
         // node, wins.
         CoroutineContext.Element found = cur.element.get(key);
         if (found != null) {
            return found;
         }
         if (!(cur.left instanceof CombinedContext)) {
            return cur.left.get(key);
         }
         cur = (CombinedContext) cur.left;
      }
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      if (element.get(key) != null) {
         return left;
      }
      CoroutineContext newLeft = left.minusKey(key);
      if (newLeft == left) {
         // Nothing was removed, so the same instance is kept.
         return this;
      }
      // When removal leaves only this element, it stands alone instead of being wrapped around an
      // empty left.
      return newLeft == EmptyCoroutineContext.EMPTY ? element : new CombinedContext(newLeft, element);
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      return CoroutineContext.ContextPlusHelper.addContext(this, context);
   }
}
