/*
 * Holds the start time, end time, round and interval of one shift, all as strings, with getters,
 * setters and a toString.
 */
package app.model2;

public class Shifts
{

    /**
     * All four values are kept as text; nothing here parses or validates them or relates start to
     * end, so callers must handle empty or malformed values.
     */
    public String startTime, endTime, round, interval;

    public String getEndTime() {
        return endTime;
    }

    public String getInterval() {
        return interval;
    }

    public String getRound() {
        return round;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInterval(String interval) {
        this.interval = interval;

    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "Shifts{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", round='" + round + '\'' +
                ", interval='" + interval + '\'' +
                '}';
    }
}
