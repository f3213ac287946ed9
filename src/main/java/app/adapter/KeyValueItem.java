/*
 * Pairs a key and a value; FilterableAdapter shows the key, filters on both, and reports the value
 * on taps.
 */
package app.adapter;

public class KeyValueItem {
    public String key;
    public String value;

    public KeyValueItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
