package com.torreza.core;

import android.os.Bundle;

/**
 * Retry policy kept with a RequestOptions: the policy type and its back-off bounds in seconds.
 */
public final class RetryStrategy {

    /**
     * Policy 1 (exponential back-off), from 30 s up to one hour.
     */
    public static final RetryStrategy DEFAULT = new RetryStrategy(1, 30, 3600);

    private final int policy;
    private final int initialBackoffSeconds;
    private final int maximumBackoffSeconds;

    private RetryStrategy(int policy, int initialBackoffSeconds, int maximumBackoffSeconds) {
        this.policy = policy;
        this.initialBackoffSeconds = initialBackoffSeconds;
        this.maximumBackoffSeconds = maximumBackoffSeconds;
    }

    /**
     * Puts the three fields into bundle and returns it.
     */
    public Bundle writeToBundle(Bundle bundle) {
        bundle.putInt("policy", policy);
        bundle.putInt("initial_backoff_seconds", initialBackoffSeconds);
        bundle.putInt("maximum_backoff_seconds", maximumBackoffSeconds);
        return bundle;
    }
}
