package app.content;

import app.core.BaseFragment;

import kotlin.random.Random;

import app.random.ThreadLocalRandomSource;

/**
 * Supplies the model for BaseFragment through createModel.
 */
public class ContentFragment extends BaseFragment {

    @Override
    public Random createModel() {
        // Each call builds a new ThreadLocalRandomSource; nothing is cached here.
        return new ThreadLocalRandomSource();
    }
}
