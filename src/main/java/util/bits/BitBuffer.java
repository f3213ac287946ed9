package util.bits;

/**
 * Buffer holding one byte for each bit value.
 */
public final class BitBuffer {
    /**
     * One byte per bit, so data.length is the bit capacity.
     */
    public final byte[] data;
    public int position;

    public BitBuffer(int size) {
        data = new byte[size];
        position = 0;
    }

    /**
     * Writes a bit value a number of times, starting at the current position.
     * @param bit Boolean
     * @param repeat Integer
     */
    public void fill(boolean bit, int repeat) {
        // Position advances once per write, and a repeat of zero or less writes nothing. Going
        // past data.length throws ArrayIndexOutOfBoundsException. Earlier writes stay, and
        // position is already advanced past the failing index.
        while (repeat-- > 0) {
            setBit(position++, bit);
        }
    }

    /**
     * Returns a copy in which every stored byte is repeated the given number of times.
     */
    public byte[] expand(int times) {
        // For example, data {1, 0} with times 3 gives {1, 1, 1, 0, 0, 0}. A times of zero gives an
        // empty array.
        int nsize = data.length*times;
        byte[] copy = new byte[nsize];
        for (int i = 0; i < nsize; i++) {
            copy[i] = data[i/times];
        }
        return copy;
    }

    /**
     * Sets a specific bit to true or false.
     * @param index Integer
     * @param value Boolean
     */
    public void setBit(int index, boolean value) {
        // Each bit takes a whole byte, stored as 1 or 0.
        data[index] = (byte)(value ? 1 : 0);
    }
}
