package com.garleDex.onedriver;

import android.content.Context;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

/**
 * Default callback whose success handler must be overridden.
 * @param <T> The type of the returned message
 */
public class DefaultCallback<T> implements ICallback<T> {

    private static final String SUCCESS_MUST_BE_IMPLEMENTED = "Success must be implemented";
    private final Context mContext;

    /**
     * Constructor for the default callback
     * @param context The calling context
     */
    public DefaultCallback(final Context context) {
        mContext = context;
    }

    @Override
    public void success(final T result) {
        // Subclasses must override this. The base version throws so that a missing handler shows
        // up at the first successful result instead of the result being dropped.
        throw new RuntimeException(SUCCESS_MUST_BE_IMPLEMENTED);
    }

    /**
     * Failures are ignored unless a subclass overrides this.
     */
    @Override
    public void failure(final ClientException ex) {
    }
}
