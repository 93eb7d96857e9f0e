package com.welroro.ccb.func.log.thread;

/**
 *
 * A class for modifying the thread name.
 * {@code modify()} changes the thread name,
 * followed by {@code reset()} to restore the original thread name.
 *
 */
public interface ThreadNameModifier {

    /**
     * No-op modifier for callers that need a ThreadNameModifier but must not rename the thread.
     */
    ThreadNameModifier NULL_OBJECT = new ThreadNameModifier() {
        @Override
        public void reset() {
        }

        @Override
        public ThreadNameModifier modify() {
            return this;
        }
    };

    /**
     * Modify the name
     *
     * @return itself
     */
    ThreadNameModifier modify();
    /**
     * Reset to original name
     */
    void reset();
}
