/*
 * Lets callers install optional functions that replace or wrap Single, Completable, Observable and
 * Flowable sources as they are assembled. Each on...Assembly method reads its hook field once. If
 * that hook is non-null, the method passes the source through applyHook; otherwise it returns the
 * source itself. Hooks are installed or removed by assigning the public fields, with no
 * registration order required.
 */
package app.hooks;

import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.Flowable;

import io.reactivex.functions.Function;

/** Optional hooks applied to sources as they are assembled; a null hook leaves the source unchanged. */
@SuppressWarnings("rawtypes")
public final class PluginHooks {

  /**
   * Volatile, so a hook assigned on one thread is seen by other threads that assemble sources
   * afterwards.
   */
  public static volatile Function<? super Single, ? extends Single> hookSingle;
  public static volatile Function<? super Completable, ? extends Completable> hookCompletable;
  public static volatile Function<? super Observable, ? extends Observable> hookObservable;
  public static volatile Function<? super Flowable, ? extends Flowable> hookFlowable;

  /**
   * Any Throwable from the hook, checked ones included, is passed to ExceptionHelper.wrapOrThrow, and whatever that
   * returns is thrown.
   */
  public static <T, R> R applyHook(Function<T, R> hook, T param) {
    try {
      return hook.apply(param);
    } catch (Throwable e) {
      // A hook failure is never swallowed: the assembly call that ran the hook throws instead of
      // returning a source.
      throw ExceptionHelper.wrapOrThrow(e);
    }
  }

  public static Completable onCompletableAssembly(Completable source) {
    // Copying the field into a local means that if another thread clears the hook after the null
    // check, the call still uses the hook that was checked and cannot hit a NullPointerException.
    Function<? super Completable, ? extends Completable> currentHook = PluginHooks.hookCompletable;
    if (currentHook != null) {
      return applyHook(currentHook, source);
    }
    return source;
  }

  public static <T> Observable<T> onObservableAssembly(Observable<T> source) {
    Function<? super Observable, ? extends Observable> currentHook = PluginHooks.hookObservable;
    if (currentHook != null) {
      // The hook's raw Observable result is returned as Observable<T> without a compile-time
      // check, so the element type rests on what the hook returns.
      return applyHook(currentHook, source);
    }
    return source;
  }

  public static <T> Flowable<T> onFlowableAssembly(Flowable<T> source) {
    Function<? super Flowable, ? extends Flowable> currentHook = PluginHooks.hookFlowable;
    if (currentHook != null) {
      return applyHook(currentHook, source);
    }
    return source;
  }

  public static <T> Single<T> onSingleAssembly(Single<T> source) {
    Function<? super Single, ? extends Single> currentHook = PluginHooks.hookSingle;
    if (currentHook != null) {
      return applyHook(currentHook, source);
    }
    return source;
  }
}
