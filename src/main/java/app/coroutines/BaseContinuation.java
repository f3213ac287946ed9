/*
 * Runs a chain of continuations, each of which holds the next one as completion. Resuming one
 * calls its invokeSuspend, and the result moves up the chain iteratively, not by recursion, until
 * a step returns the marker from c_2.b() or a completion that is not a BaseContinuation is
 * reached.
 */
package app.coroutines;

import hh.j_2;
import hh.k_2;

import java.io.Serializable;

import kh.Continuation;

import lh.c_2;

import rh.i_2;

public abstract class BaseContinuation implements Continuation<Object>, Serializable {
    public final Continuation<Object> completion;

    public BaseContinuation(Continuation<Object> completion) {
        this.completion = completion;
    }

    @Override
    public final void a(Object result) {
        BaseContinuation cont = this;
        while (true) {

            CoroutineDebugKt.probeCoroutineCreated(cont);
            Continuation<Object> completion = cont.completion;
            if (completion == null) {
                i_2.g();
            }

            Object outcome;
            try {
                outcome = cont.invokeSuspend(result);
                // Comparing by identity with the c_2.b() marker stops the walk here without
                // resuming anything above.
                if (outcome == c_2.b()) {
                    return;
                }
                result = j_2.a(outcome);
            } catch (Throwable exception) {
                j_2.a_2 companion = j_2.m;
                result = j_2.a(k_2.a(exception));
            }
            // Each step releases its interceptor state before control moves to its completion.
            cont.releaseIntercepted();
            if (completion instanceof BaseContinuation) {
                cont = (BaseContinuation) completion;
            } else {
                completion.a(result);
                return;
            }
        }
    }

    public abstract Object invokeSuspend(Object result);

    public void releaseIntercepted() {
    }

    /**
     * Returns the stack trace element of this continuation.
     */
    public StackTraceElement getStackTraceElement() {
        return BeatOfficer.getStackTraceElement(this);
    }

    @Override
    public String toString() {
        // Falls back to the class name when no element is found, giving for example "Continuation
        // at com.example.Foo".
        Object stackTraceElement = getStackTraceElement();
        if (stackTraceElement == null)
            stackTraceElement = getClass().getName();

        return "Continuation at " + stackTraceElement;
    }
}
