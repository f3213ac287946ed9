package location;

/**
 * Marks the screen that takes location and location-settings events (the home screen).
 */
public interface LocationCallback {
}
