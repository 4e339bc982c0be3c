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
            public static  Object foldDefault(Element $this, Object initial, Function2 operation) {
                Intrinsics.checkNotNullParameter(operation, "operation");
                return operation.invoke(initial, $this);
            }

            public static Element getDefault(Element $this,  Key key) {
                Intrinsics.checkNotNullParameter(key, "key");
                return !Intrinsics.areEqual(((Element)$this).getKey(), key) ? null : (Element)$this;
            }

            public static CoroutineContext minusKeyDefault(Element $this,  Key key) {
                Intrinsics.checkNotNullParameter(key, "key");
                return Intrinsics.areEqual($this.getKey(), key) ? (CoroutineContext)EmptyCoroutineContext.EMPTY : (CoroutineContext)$this;
            }

            public static CoroutineContext plusDefault(Element $this,  CoroutineContext context) {
                Intrinsics.checkNotNullParameter(context, "context");
                return ContextPlusHelper.addContext((CoroutineContext)$this, context);
            }
        }
    }

    public abstract class ContextPlusHelper {
        public static  CoroutineContext addContext( CoroutineContext $this_addContext,  CoroutineContext context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return (CoroutineContext)(context != (CoroutineContext) EmptyCoroutineContext.EMPTY ? (CoroutineContext)context.<CoroutineContext>fold($this_addContext, (Function2) PlusAccumulator.INSTANCE) : $this_addContext);
        }
    }
}
