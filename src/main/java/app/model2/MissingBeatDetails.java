/*
 * Holds per-station totals as int fields that default to 0: a beat count and counts for online,
 * offline, history, Cctns, incident, night-visit and missed-round items. Getters and setters cover
 * only some of the counters, and toString prints all of them.
 */
package app.model2;

import java.io.Serializable;

public class MissingBeatDetails implements Serializable
{
    public String id,stationName;
    /**
     * totalOffline, totalNightVisited and totalRoundMissedCount have no accessor, and
     * totalBeatCount has only a setter, so these are read or written through the public fields. No
     * counter is checked against another, so totalOnline plus totalOffline need not equal any
     * total.
     */
    public int beatCount,totalOnline,totalOffline,totalBeatCount,totalHistory,totalCctns,totalIncident,totalNightVisited,totalRoundMissedCount;

    public int getBeatCount()
    {
        return beatCount;
    }

    public String getId()
    {
        return id;
    }

    public String getStationName()
    {
        return stationName;
    }

    public int getTotalCctns()
    {
        return totalCctns;
    }

    public int getTotalHistory()
    {
        return totalHistory;
    }

    public int getTotalIncident()
    {
        return totalIncident;
    }

    public int getTotalOnline()
    {
        return totalOnline;
    }

    public void setBeatCount(int beatCount)
    {
        this.beatCount = beatCount;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setStationName(String stationName)
    {
        this.stationName = stationName;
    }

    public void setTotalBeatCount(int totalBeatCount)
    {
        this.totalBeatCount = totalBeatCount;
    }

    public void setTotalCctns(int totalCctns)
    {
        this.totalCctns = totalCctns;
    }

    public void setTotalHistory(int totalHistory)
    {
        this.totalHistory = totalHistory;
    }

    public void setTotalIncident(int totalIncident)
    {
        this.totalIncident = totalIncident;
    }

    public void setTotalOnline(int totalOnline)
    {
        this.totalOnline = totalOnline;
    }

    @Override
    public String toString()
    {
        // Prints totalCctns as totalCCTNS and totalNightVisited as totalNightVisted.
        return "MissingBeatDetails{" +
                "id='" + id + '\'' +
                ", stationName='" + stationName + '\'' +
                ", beatCount=" + beatCount +
                ", totalOnline=" + totalOnline +
                ", totalOffline=" + totalOffline +
                ", totalBeatCount=" + totalBeatCount +
                ", totalHistory=" + totalHistory +
                ", totalCCTNS=" + totalCctns +
                ", totalIncident=" + totalIncident +
                ", totalNightVisted=" + totalNightVisited +
                ", totalRoundMissedCount=" + totalRoundMissedCount +
                '}';
    }
}
