package app.location;

/**
 * Receives the address that AddressResolver looked up ("NA" when none was found).
 */
public interface AddressCallback {

    void onAddress(String address);
}
