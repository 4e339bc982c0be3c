/*
 * Overrides the Kotlin platform hook that supplies the default random generator, returning a
 * ThreadLocalRandomSource in place of the base implementation's choice.
 */
package app.content;

import kotlin.internal.PlatformImplementations;

import kotlin.random.Random;

import app.random.ThreadLocalRandomSource;

/**
 * Supplies the platform's default random source through defaultPlatformRandom.
 */
public class ThreadLocalPlatformImplementations extends PlatformImplementations {

    @Override
    public Random defaultPlatformRandom() {
        // Each call builds a new ThreadLocalRandomSource; nothing is cached here.
        return new ThreadLocalRandomSource();
    }
}
