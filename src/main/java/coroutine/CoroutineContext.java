/*
 * Defines an immutable, map-like set of elements indexed by Key, with fold to walk them, get to
 * look one up, minusKey to drop one and plus to merge two sets. A single Element acts as a context
 * holding only itself, and ElementDefaults supplies that behaviour. plus goes through
 * ContextPlusHelper, which folds the right-hand context into the left one with PlusAccumulator.
 */
package coroutine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public interface CoroutineContext {
    Object fold(Object initial, Function2 operation);

    Element get(Key key);

    CoroutineContext minusKey(Key key);

    CoroutineContext plus(CoroutineContext context);


    public interface Key {
    }

    public interface Element extends CoroutineContext {

        @Override
        Element get( Key key);

        Key getKey();

        public abstract class  ElementDefaults {
            public static  Object foldDefault(Element element, Object initial, Function2 operation) {
                Intrinsics.checkNotNullParameter(operation, "operation");
                return operation.invoke(initial, element);
            }

            public static Element getDefault(Element element,  Key key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Matching uses key equality, not identity; any other key gives null.
                return !Intrinsics.areEqual(element.getKey(), key) ? null : element;
            }

            public static CoroutineContext minusKeyDefault(Element element,  Key key) {
                Intrinsics.checkNotNullParameter(key, "key");
                return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.EMPTY : element;
            }

            public static CoroutineContext plusDefault(Element element,  CoroutineContext context) {
                Intrinsics.checkNotNullParameter(context, "context");
                return ContextPlusHelper.addContext(element, context);
            }
        }
    }

    public abstract class ContextPlusHelper {
        public static  CoroutineContext addContext( CoroutineContext base,  CoroutineContext context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Adding the empty context returns base unchanged; otherwise each element of context
            // is folded onto base in turn, so on a key clash the right-hand element wins.
            return context != EmptyCoroutineContext.EMPTY ? (CoroutineContext) context.fold(base, PlusAccumulator.INSTANCE) : base;
        }
    }
}
