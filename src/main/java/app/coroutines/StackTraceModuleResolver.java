/*
 * Finds the name of the Java module that contains a continuation's class, using reflection on
 * Class.getModule, Module.getDescriptor and ModuleDescriptor.name so that the code also loads on
 * runtimes without modules. The three Method handles are looked up once and kept in the static
 * cache; if the lookup fails, the empty marker is kept instead and every later call returns null.
 */
package app.coroutines;

import java.lang.reflect.Method;

import rh.i_2;

public final class StackTraceModuleResolver {
    public static final StackTraceModuleResolver instance = new StackTraceModuleResolver();

    /**
     * Null until the first lookup; after that it holds either the found methods or empty.
     */
    public static ModuleReflectionMethods cache;

    public static final ModuleReflectionMethods empty = new ModuleReflectionMethods(null, null, null);

    /**
     * Loads the module classes through the continuation's own class loader. Any exception, such as
     * NoSuchMethodException or ClassNotFoundException on a runtime with no module system, stores
     * empty so the lookup is not retried.
     */
    public final ModuleReflectionMethods createModuleCache(BaseContinuation continuation) {
        try {
            Method getModuleMethod = Class.class.getDeclaredMethod("getModule", new Class[0]);

            Method getDescriptorMethod = continuation.getClass().getClassLoader()
                    .loadClass("java.lang.Module").getDeclaredMethod("getDescriptor", new Class[0]);

            Method nameMethod = continuation.getClass().getClassLoader()
                    .loadClass("java.lang.module.ModuleDescriptor").getDeclaredMethod("name", new Class[0]);

            ModuleReflectionMethods result = new ModuleReflectionMethods(getModuleMethod, getDescriptorMethod, nameMethod);

            return cache = result;
        } catch (Exception e) {
            return cache = empty;
        }
    }

    /**
     * Returns null at the first missing handle or null result; for a class in an unnamed module
     * getDescriptor returns null, so the result is null too.
     */
    public final String getModuleName(BaseContinuation continuation) {
        try {
            i_2.c(continuation, "continuation");

            ModuleReflectionMethods m = cache;
            if (m == null) {
                m = createModuleCache(continuation);
            }

            // Compared by identity, since empty is the one shared marker for a failed lookup.
            if (m == empty) {
                return null;
            }

            if (m.getModuleMethod == null) {
                return null;
            }

            Object module = m.getModuleMethod.invoke(continuation.getClass());

            if (module == null) {
                return null;
            }

            if (m.getDescriptorMethod == null) {
                return null;
            }

            Object descriptor = m.getDescriptorMethod.invoke(module);

            if (descriptor == null) {
                return null;
            }

            if (m.nameMethod == null) {
                return null;
            }

            Object name = m.nameMethod.invoke(descriptor);

            // A name that is not a String is turned into null, never into a class cast error.
            if (!(name instanceof String)) {
                name = null;
            }

            return (String) name;
        } catch (Throwable throwable) {
            // Reflection failures such as IllegalAccessException or InvocationTargetException
            // reach the caller as they are; the declared RuntimeException return only lets this
            // throw statement compile.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the three reflected methods; any of them may be null, and all three are null in empty.
     */
    public static final class ModuleReflectionMethods {
        public final Method getModuleMethod;

        public final Method getDescriptorMethod;

        public final Method nameMethod;

        public ModuleReflectionMethods(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
            this.getModuleMethod = getModuleMethod;
            this.getDescriptorMethod = getDescriptorMethod;
            this.nameMethod = nameMethod;
        }
    }


}
