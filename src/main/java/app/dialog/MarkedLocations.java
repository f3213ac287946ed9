package app.dialog;

import java.util.List;

import rd.a_2;
import rd.c_2;

public class MarkedLocations {

    /**
     * Starts as null, so getUsers returns null until a list is assigned.
     */
    @c_2("users")
    @a_2
    public List<User> users = null;

    public List<User> getUsers() {
        return users;
    }

    @Override
    public String toString() {
        return "MarkedLocations{" +
                "users=" + users +
                '}';
    }
}
