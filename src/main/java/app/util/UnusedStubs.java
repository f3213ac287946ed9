/*
 * Holds one static method whose body does nothing.
 */
package app.util;

@SuppressWarnings("unused")
public class UnusedStubs {

    public static void noOp() {}
}
