/*
 * Wraps the missingPersonData array of a Gson reply; the list is null if the key is absent.
 */
package app.model2;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class MissingPersonResponse
{
    @SerializedName("missingPersonData")
    public List<MissingPerson> missingPersonList;

    public List<MissingPerson> getMissingPersonData()
    {
        return missingPersonList;
    }
}
