package io.selvedex.sdk.queue;

/**
 * The adapter the event queue is built with.
 */
public interface IQueueAdapter {
}
