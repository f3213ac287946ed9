/*
 * Collects a label with two lists that never hold a duplicate: numbers stored as decimal strings
 * and free-text values. addNumber and addValue append only when the item is not already present
 * and report whether they added it. getNumber turns a stored number back into an int.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

public class OptionSet {
    public String label;
    public List<String> numbers, values;

    public OptionSet() {
        numbers = new ArrayList<>();
        values = new ArrayList<>();
    }

    public List<String> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Parses the string at the given index. An index outside 0 to size minus one throws
     * IndexOutOfBoundsException, and a non-numeric string placed through the public list throws
     * NumberFormatException. Index 0 is parsed the same way as every other index.
     */
    public int getNumber(int index) {
        switch (index) {
            case 0:
                return Integer.parseInt(numbers.get(index));

            default:
                return Integer.parseInt(numbers.get(index));
        }
    }

    public int getNumberCount() {
        return numbers.size();
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Checks the string form, so addNumber(7) stores "7" and returns true, and a second
     * addNumber(7) finds "7" and returns false; the check is a linear scan of the list.
     */
    public boolean addNumber(int ID) {
        if (numbers.contains("" + ID)) {
            return false;
        }

        numbers.add("" + ID);
        return true;
    }

    /**
     * Uses equals, so case and whitespace count: "A" and "a" are both kept, and a null value can
     * be added once.
     */
    public boolean addValue(String value) {
        if (values.contains(value)) {
            return false;
        }

        values.add(value);
        return true;
    }
}
