package com.bribetra.sdk.mediation;

/**
 * Runs a network's SDK start once, on the first start().
 */
public final class MediationInitializer {

    private final Runnable task;
    private boolean started = false;

    public MediationInitializer(Runnable task) {
        this.task = task;
    }

    public void start() {
        if (!this.started) {
            this.started = true;
            this.task.run();
        }
    }
}
