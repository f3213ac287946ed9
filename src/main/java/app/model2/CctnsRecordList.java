/*
 * Wraps the cctnsRecords JSON array so that Gson can read it into a list of CctnsRecord.
 */
package app.model2;

import java.io.Serializable;
import java.util.List;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CctnsRecordList implements Serializable
{
    /**
     * Stays null, not empty, when the key is missing, so callers must check it before iterating.
     */
    @SerializedName("cctnsRecords")
    @Expose
    public List<CctnsRecord> cctnsRecords = null;

    public List<CctnsRecord> getCctnsRecords()
    {
        return cctnsRecords;
    }

    @Override
    public String toString()
    {
        return "BadCharacter{" +
                "cctnsRecords=" + cctnsRecords +
                '}';
    }
}
