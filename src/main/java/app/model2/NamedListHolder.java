/*
 * Pairs a name, set at construction, with a map of string lists that starts empty and keeps
 * insertion order.
 */
package app.model2;

public class NamedListHolder {
    public String name;
    public StringListMap values = new StringListMap();

    public final String getName()
    {
        return name;
    }

    public NamedListHolder(String name)
    {
        this.name = name;
    }
}
