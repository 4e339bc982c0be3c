/*
 * Declares a function from one object to another, typed as a Kotlin Function.
 */
package app.function;

import kotlin.Function;

public interface Transformer extends Function {

    Object apply(Object input);
}
