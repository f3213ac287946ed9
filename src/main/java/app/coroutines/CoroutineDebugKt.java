/*
 * Two probe hooks; each only passes its frame with the label "frame" to i_2.c.
 */
package app.coroutines;

import kh.Continuation;

import rh.i_2;

public final class CoroutineDebugKt {

    public static final void probeCoroutineCreated(Continuation<?> frame) {
        i_2.c(frame, "frame");
    }

    public static final void probeCoroutineResumed(Continuation<?> frame) {
        i_2.c(frame, "frame");
    }
}
