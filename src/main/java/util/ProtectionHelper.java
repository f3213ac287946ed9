package util;

/**
 * Whether the app's protection (the device admin that SecurityHome.requestDeviceAdmin asks for) is in
 * force for the logged-in user; logging out ends it.
 */
public class ProtectionHelper {

    public static boolean active = true;

    public static void stopProtection() {
        active = false;
    }
}
