/*
 * Adds a context and a cached intercepted form to a continuation. The context is taken from the
 * completion's f() unless given, the intercepted form is looked up once from that context and
 * cached, and releaseIntercepted hands it back and then leaves a marker in the field.
 */
package app.coroutines;

import kh.Continuation;
import kh.a_2;
import kh.b_2;

import rh.i_2;

public abstract class ContextualContinuation extends BaseContinuation {
    public final b_2 context;
    /**
     * Transient, so it is not written when the continuation is serialized.
     */
    public transient Continuation<Object> intercepted;

    public ContextualContinuation(Continuation<Object> continuation) {
        super(continuation);

        this.context = (continuation != null ? continuation.f() : null);
    }

    public ContextualContinuation(Continuation<Object> continuation, b_2 context) {
        super(continuation);
        this.context = context;
    }

    @Override
    public b_2 f() {
        b_2 retVal = context;
        if (retVal == null) {
            i_2.g();
        }
        return retVal;
    }

    /**
     * Computed once: the interceptor found under a_2.a in the context wraps this continuation, and
     * if there is none, or it returns null, this itself is cached.
     */
    public final Continuation<Object> intercepted() {
        Continuation<Object> retVal = intercepted;
        if (retVal == null) {
            a_2 interceptor = (a_2) f().a(a_2.a);

            retVal = null;
            if (interceptor != null) {
                retVal = interceptor.c(this);
            }

            if (retVal == null)
                retVal = this;

            intercepted = retVal;
        }
        return retVal;
    }

    @Override
    public void releaseIntercepted() {
        Continuation<Object> intercepted = this.intercepted;
        // Only a form that differs from this came from an interceptor, so only that one is passed
        // back to the interceptor's b.
        if (intercepted != null && intercepted != this) {
            b_2.a_2 element = f().a(a_2.a);
            if (element == null) {
                i_2.g();
            }

            ((a_2) element).b(intercepted);
        }
        // Once the field holds this marker it is non-null, so a later intercepted() returns the
        // marker instead of asking the interceptor again.
        this.intercepted = ReleasedContinuation.INSTANCE;
    }
}
