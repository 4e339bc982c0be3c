/*
 * A context element that can wrap continuations; context lookups find it through its one shared
 * Key instance.
 */
package coroutine;

/**
 * A context element that wraps continuations, e.g. to resume them on another thread; the context
 * keeps it last.
 */
public interface ContinuationInterceptor extends CoroutineContext.Element {
   Key Key = new Key();

   Continuation interceptContinuation(Continuation continuation);

   final class Key implements CoroutineContext.Key {
   }
}
