/*
 * Exercises the coroutine context as an ordered set of elements keyed by identity. plus replaces
 * an element of the same key and keeps the interceptor last. minusKey drops one key and collapses
 * to a single element or the empty context. Polymorphic keys match themselves or their outermost
 * base key. The last test starts a block through startCoroutine, checking that the completion's
 * interceptor sees it once and that a suspended result resumes nothing.
 */
package coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.tasks.TaskSupport;

public class CoroutineContextTest {
    /**
     * Keys compare by identity, so each anonymous instance is a key of its own.
     */
    static final CoroutineContext.Key A = new CoroutineContext.Key() { };
    static final CoroutineContext.Key B = new CoroutineContext.Key() { };

    static class Named extends AbstractContextElement {
        Named(CoroutineContext.Key key) {
            super(key);
        }
    }

    static class Interceptor extends AbstractContextElement implements ContinuationInterceptor {
        /**
         * Records every continuation passed in, in order, and hands it back unchanged so the run
         * goes on as it would without interception.
         */
        final List<Continuation> seen = new ArrayList<>();

        Interceptor() {
            super(ContinuationInterceptor.Key);
        }

        @Override
        public Continuation interceptContinuation(Continuation continuation) {
            seen.add(continuation);
            return continuation;
        }
    }

    /**
     * Folds left to right and keeps each element in visit order. The accumulator is never read, so
     * the null start and add's boolean return do not matter.
     */
    static List<Object> elements(CoroutineContext context) {
        List<Object> out = new ArrayList<>();
        context.fold(null, (acc, element) -> out.add(element));
        return out;
    }

    @Test
    public void combineLookUpAndRemoveKeepingTheInterceptorLast() {
        Named a = new Named(A), b = new Named(B), a2 = new Named(A);
        Interceptor interceptor = new Interceptor();
        // The interceptor was added first but must end up last in fold order.
        CoroutineContext context = interceptor.plus(a).plus(b);
        assertEquals(Arrays.asList(a, b, interceptor), elements(context));
        assertSame(b, context.get(B));
        assertSame(interceptor, context.get(ContinuationInterceptor.Key));
        // a2 shares a's key, so a is dropped and a2 goes after b, still ahead of the interceptor.
        assertEquals(Arrays.asList(b, a2, interceptor), elements(context.plus(a2)));
        assertEquals(Arrays.asList(a, interceptor), elements(context.minusKey(B)));
        // Removing one of two elements leaves the other element itself, not a one-element wrapper.
        assertSame(b, a.plus(b).minusKey(A));
        assertSame(EmptyCoroutineContext.EMPTY, a.minusKey(A));
    }

    @Test
    public void minusKeyOfAMissingKeyKeepsTheContext() {
        // The second element replaces the first, as both use key A, so the context is one element.
        CoroutineContext context = new Named(A).plus(new Named(A));
        assertSame(context, context.minusKey(B));
        CoroutineContext pair = new Named(A).plus(new Named(B));
        assertSame(pair, pair.minusKey(ContinuationInterceptor.Key));
        // Nothing to remove, so the same instance is expected back.
        assertSame(EmptyCoroutineContext.EMPTY, EmptyCoroutineContext.EMPTY.minusKey(A));
        assertNull(pair.get(ContinuationInterceptor.Key));
    }

    @Test
    public void emptyContext() {
        Named a = new Named(A);
        assertSame(a, EmptyCoroutineContext.EMPTY.plus(a));
        assertSame(a, a.plus(EmptyCoroutineContext.EMPTY));
        assertNull(EmptyCoroutineContext.EMPTY.get(A));
        // An empty context never calls the operation, so the initial value comes back untouched.
        assertEquals("init", EmptyCoroutineContext.EMPTY.fold("init", (acc, element) -> "changed"));
    }

    @Test
    public void polymorphicKey() {
        AbstractContextKey sub = new AbstractContextKey(A, element -> element instanceof Named ? element : null) { };
        AbstractContextKey subOfSub = new AbstractContextKey(sub, element -> null) { };
        // isSubKey matches the key itself or the outermost base key, which is A for both keys. sub
        // is only the middle of subOfSub's chain, so the next line expects it not to count.
        assertTrue(sub.isSubKey(A) && sub.isSubKey(sub) && subOfSub.isSubKey(A));
        assertTrue(!sub.isSubKey(B) && !subOfSub.isSubKey(sub));
        Named a = new Named(A);
        assertSame(a, sub.tryCast(a));
        // The cast function returns null for anything but a Named, so the interceptor is rejected.
        assertNull(sub.tryCast(new Interceptor()));
    }

    @Test
    public void startCoroutineRunsTheBlockThroughTheInterceptor() {
        Interceptor interceptor = new Interceptor();
        List<Object> results = new ArrayList<>();
        Continuation completion = new Continuation() {
            @Override
            public CoroutineContext getContext() {
                // The interceptor doubles as the whole context, so it is what the started block's
                // continuation is intercepted by.
                return interceptor;
            }

            @Override
            public void resumeWith(Object param) {
                results.add(param);
            }
        };
        // The block returns a value at once, so the completion is resumed with that value straight
        // away.
        StartCoroutineKt.startCoroutine((receiver, continuation) -> "ran " + receiver, "x", completion);
        assertEquals(Arrays.asList("ran x"), results);
        assertEquals(1, interceptor.seen.size());
        // A block that suspends leaves the completion to be resumed later.
        StartCoroutineKt.startCoroutine((receiver, continuation) -> TaskSupport.getCoroutineSuspended(), "y", completion);
        // Still one result: the suspended marker means the completion was not resumed for "y".
        assertEquals(Arrays.asList("ran x"), results);
    }
}
