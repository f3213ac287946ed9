/*
 * Names a LinkedHashMap from strings to string lists, which iterates its keys in first-insertion
 * order.
 */
package app.model2;

import java.util.LinkedHashMap;
import java.util.List;

public class StringListMap extends LinkedHashMap<String, List<String>>
{
}
