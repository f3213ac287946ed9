/*
 * Holds the start and end of one round, both as unparsed strings, and a status flag.
 */
package app.model2;

public class Round {

    public String start, end;
    /**
     * status starts as true for every new Round and becomes false only through setStatus or the
     * public field.
     */
    public boolean status=true;

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }

    public boolean getStatus() {
        return status;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Round{" +
                "start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", status=" + status +
                '}';
    }


}
