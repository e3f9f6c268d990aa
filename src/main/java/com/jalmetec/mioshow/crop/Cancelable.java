package com.jalmetec.mioshow.crop;

import java.util.concurrent.ExecutionException;

/**
 * An operation that can be waited on, asked for its result, or asked to stop.
 */
public interface Cancelable<T> {
	// Wait for the operation to be completed.
    void await() throws InterruptedException;

    // Wait for the operation to be completed and return the result.
    T get() throws InterruptedException, ExecutionException;

    // Send a request to cancel the operation.
    boolean requestCancel();}
