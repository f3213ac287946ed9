/*
 * Builds the view with the request's view creator from the parent, name, context and attributes,
 * and wraps it in a ViewResult. It never calls chain.proceed, so no interceptor placed after it
 * runs.
 */
package app.viewinflate;

import android.view.View;

import app.inflate.ViewInterceptor;
import app.inflate.ViewRequest;
import app.inflate.ViewResult;

public final class ViewInflateInterceptor implements ViewInterceptor {
    @Override
    public ViewResult intercept(ViewInterceptor.Chain chain) {
        final ViewRequest request = chain.getRequest();
        View view = request.getViewCreator().onCreateView(
                request.getParent(),
                request.getName(),
                request.getContext(),
                request.getAttrs());

        // Falls back to the requested name when no view could be created.
        return new ViewResult(
                view,
                view != null ? view.getClass().getName() : request.getName(),
                request.getContext(),
                request.getAttrs()
        );
    }
}
