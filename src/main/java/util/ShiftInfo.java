package util;

/**
 * The shift the home screen picked for now (SecurityHome.selectCurrentShift): its start hour, its
 * interval and its round count.
 */
public class ShiftInfo {

    public static int startHour;
    public static int date;
    public static int round;
}
