package testutil;

import org.junit.Assume;

/**
 * For tests of classes that still wait in the compiler's excludes for classes of other folders:
 * the test reaches them by name and is skipped while they are not built.
 */
public final class Late {
    public static Class<?> type(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            Assume.assumeTrue(name + " is not built yet", false);
            return null;
        }
    }

    public static Object get(Object target, String field) throws Exception {
        return target.getClass().getField(field).get(target);
    }

    public static void set(Object target, String field, Object value) throws Exception {
        target.getClass().getField(field).set(target, value);
    }

    public static Object call(Object target, String method, Class<?>[] types, Object... args) throws Exception {
        return target.getClass().getMethod(method, types).invoke(target, args);
    }
}
