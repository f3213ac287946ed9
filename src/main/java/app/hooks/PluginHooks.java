package app.hooks;

import bh.a_2;

import wg.b_2;
import wg.c_2;
import wg.h_2;

import xg.d_2;

/** Optional hooks applied to sources as they are assembled; a null hook leaves the source unchanged. */
@SuppressWarnings("rawtypes")
public final class PluginHooks {

  public static volatile d_2<? super h_2, ? extends h_2> hookSingle;
  public static volatile d_2<? super b_2, ? extends b_2> hookCompletable;
  public static volatile d_2<? super c_2, ? extends c_2> hookObservable;
  public static volatile d_2<? super wg.d_2, ? extends wg.d_2> hookFlowable;

  /**
   * Any Throwable from the hook, checked ones included, is passed to a_2.a, and whatever that
   * returns is thrown.
   */
  public static <T, R> R applyHook(d_2<T, R> hook, T param) {
    try {
      return hook.apply(param);
    } catch (Throwable e) {
      throw a_2.a(e);
    }
  }

  /**
   * Reads the volatile field once into a local, so a hook cleared by another thread between the
   * check and the call cannot cause a NullPointerException; with no hook the source comes back
   * unchanged.
   */
  public static b_2 onCompletableAssembly(b_2 source) {
    d_2<? super b_2, ? extends b_2> currentHook = PluginHooks.hookCompletable;
    if (currentHook != null) {
      return applyHook(currentHook, source);
    }
    return source;
  }

  public static <T> c_2<T> onObservableAssembly(c_2<T> source) {
    d_2<? super c_2, ? extends c_2> currentHook = PluginHooks.hookObservable;
    if (currentHook != null) {
      return applyHook(currentHook, source);
    }
    return source;
  }

  public static <T> wg.d_2<T> onFlowableAssembly(wg.d_2<T> source) {
    d_2<? super wg.d_2, ? extends wg.d_2> currentHook = PluginHooks.hookFlowable;
    if (currentHook != null) {
      return applyHook(currentHook, source);
    }
    return source;
  }

  public static <T> h_2<T> onSingleAssembly(h_2<T> source) {
    d_2<? super h_2, ? extends h_2> currentHook = PluginHooks.hookSingle;
    if (currentHook != null) {
      return applyHook(currentHook, source);
    }
    return source;
  }
}
