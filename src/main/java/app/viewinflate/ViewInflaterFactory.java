/*
 * Creates a view by reflection from its fully qualified class name, serving as the ViewCreator
 * used during inflation.
 */
package app.viewinflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import app.inflate.ViewCreator;

public final class ViewInflaterFactory implements ViewCreator {
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        try {
            // asSubclass throws ClassCastException when the name is not a View class; that type is
            // not in the list below, so it is rethrown rather than returning null.
            Class<? extends View> clazz = (Class<? extends View>) Class.forName(name).asSubclass(View.class);
            Constructor<? extends View> constructor;
            Object[] args;
            // Prefer the (Context, AttributeSet) constructor, fall back to (Context).
            try {
                constructor = clazz.getConstructor(
                        Arrays.copyOf(CONSTRUCTOR_SIGNATURE_2,
                                CONSTRUCTOR_SIGNATURE_2.length));
                args = new Object[]{context, attrs};
            } catch (NoSuchMethodException e) {
                constructor = clazz.getConstructor(
                        Arrays.copyOf(CONSTRUCTOR_SIGNATURE_1,
                                CONSTRUCTOR_SIGNATURE_1.length));
                args = new Object[]{context};
            }
            constructor.setAccessible(true);
            // The copied args array is passed as the varargs array itself, so context (and attrs)
            // become the constructor arguments.
            view = constructor.newInstance(Arrays.copyOf(args, args.length));
        } catch (Exception e) {
            // Reflection failures such as an unknown class, no matching public constructor or a
            // constructor that throws are printed and leave view null; any other exception is cast
            // and rethrown.
            if (e instanceof ClassNotFoundException || e instanceof NoSuchMethodException
                    || e instanceof IllegalAccessException || e instanceof InstantiationException
                    || e instanceof InvocationTargetException) {
                e.printStackTrace();
            } else {
                throw (RuntimeException) e;
            }
        }
        return view;
    }

    /**
     * Parameter types of the fallback and the preferred View constructors respectively.
     */
    public static final Class<? extends Object>[] CONSTRUCTOR_SIGNATURE_1 = new Class[]{Context.class};
    public static final Class<? extends Object>[] CONSTRUCTOR_SIGNATURE_2 = new Class[]{Context.class, AttributeSet.class};
}
