package io.selvedex.sdk.queue;

import android.content.Context;

/**
 * {@link IQueueAdapter} for an app context.
 */
public class QueueAdapter implements IQueueAdapter {
    public final Context context;

    public QueueAdapter(Context context) {
        // Holds the context exactly as given.
        this.context = context;
    }
}
