package com.bribetra.sdk.util.callback;

/**
 * Called once per listener by MainThreadRunner.run.
 */
public interface Callback {

    void invoke(Object listener);
}
