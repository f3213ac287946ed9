package app.barcode;

/**
 * Ordering is by area only, so 4x3 and 3x4 compare as 0 while equals() says they differ; sorted
 * sets would merge them.
 */
public class Dimension implements Comparable<Dimension> {
    public final int width;
    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int compareTo(Dimension other) {
        // Int multiplication overflows for very large sides.
        int area = this.height * this.width;
        int otherArea = other.height * other.width;
        return otherArea < area ? 1 : (otherArea > area ? -1 : 0);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            Dimension that = (Dimension)other;
            if (this.width != that.width) {
                return false;
            } else {
                return this.height == that.height;
            }
        } else {
            return false;
        }
    }

    public Dimension transpose() {
        return new Dimension(this.height, this.width);
    }

    /**
     * Width wins when this is at least as wide in aspect as other. For example, 3x4 against 8x8
     * gives 6x8, with integer division truncating. Zero sides divide by zero.
     */
    public Dimension fitInside(Dimension other) {
        return this.width * other.height >= other.width * this.height ? new Dimension(other.width, this.height * other.width / this.width) : new Dimension(this.width * other.height / this.height, other.height);
    }

    /**
     * The test is reversed from fitInside: 3x4 against 8x8 gives 8x10.
     */
    public Dimension fitOutside(Dimension other) {
        return this.width * other.height <= other.width * this.height ? new Dimension(other.width, this.height * other.width / this.width) : new Dimension(this.width * other.height / this.height, other.height);
    }

    public int hashCode() {
        int result = this.width;
        result = 31 * result + this.height;
        return result;
    }

    public String toString() {
        return this.width + "x" + this.height;
    }
}
