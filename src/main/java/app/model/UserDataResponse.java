package app.model;

import java.util.List;

import rd.a_2;
import rd.c_2;

public class UserDataResponse {

    /**
     * Null, not empty, until assigned; getData returns it as is, so callers check for null.
     */
    @c_2("data")
    @a_2
    public List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MangoUserData{" +
                "data=" + data +
                '}';
    }
}
