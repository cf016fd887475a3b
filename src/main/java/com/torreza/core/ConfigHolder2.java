package com.torreza.core;

/**
 * The current value of one remote config and the refresh strategy that schedules its downloads.
 */
public class ConfigHolder2<T> {
    private volatile T value;
    private volatile ConfigDownloader.Strategy strategy;

    ConfigHolder2(ConfigDownloader.Strategy strategy) {
        this.strategy = strategy;
    }

    public T getValue() {
        return value;
    }

    void setValue(T value) {
        this.value = value;
    }

    public ConfigDownloader.Strategy getStrategy() {
        return strategy;
    }

    /** The next download waits the new strategy's interval. */
    public void setStrategy(ConfigDownloader.Strategy strategy) {
        this.strategy = strategy;
    }
}
