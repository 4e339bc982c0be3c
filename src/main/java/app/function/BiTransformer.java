/*
 * Declares a function that takes two objects and returns one, typed as a Kotlin Function.
 */
package app.function;

import kotlin.Function;

public interface BiTransformer extends Function {

    Object apply(Object first, Object second);
}
