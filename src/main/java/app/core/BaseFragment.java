package app.core;

import kotlin.random.Random;

/**
 * Base of the classes that supply the platform's random source; not a UI fragment.
 */
public abstract class BaseFragment {
    public abstract Random createModel();
}
