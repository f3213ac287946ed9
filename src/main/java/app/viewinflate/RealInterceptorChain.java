package app.viewinflate;

import java.util.List;

import app.inflate.ViewInterceptor;
import app.inflate.ViewRequest;
import app.inflate.ViewResult;

/**
 * Real implements of {@link ViewInterceptor.Chain}
 */
public final class RealInterceptorChain implements ViewInterceptor.Chain {

    public final List<ViewInterceptor> interceptors;
    public final int index;
    public final ViewRequest request;

    /**
     * A chain starts at index 0; each proceed passes the same interceptor list on with the index
     * one higher.
     */
    public RealInterceptorChain(List<? extends ViewInterceptor> interceptors, int index, ViewRequest request) {
        this.interceptors = (List<ViewInterceptor>) interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public ViewRequest getRequest() {
        return request;
    }

    @Override
    public ViewResult proceed(ViewRequest request) {
        // With three interceptors, index 3 means all have run, so the last interceptor must not
        // call proceed.
        if (index >= interceptors.size()) {
            throw new AssertionError("no interceptors added to the chain");
        } else {
            // create next chain with next interceptor and given request.
            RealInterceptorChain chain = new RealInterceptorChain(interceptors, index + 1, request);
            // get current interceptor
            ViewInterceptor interceptor = interceptors.get(index);
            // request current interceptor to handle the chain and return result.
            return interceptor.intercept(chain);
        }
    }
}
