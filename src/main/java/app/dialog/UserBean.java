/*
 * Carries the fields that authenticateUser posts as its body, serialized under the @SerializedName
 * keys, and can nest a second UserBean under the key user.
 */
package app.dialog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserBean {

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("network")
    public String network;

    @Expose
    @SerializedName("authorizeKey")
    public String authorizeKey;

    @Expose
    @SerializedName("company")
    public String company;

    /**
     * A primitive, so it serializes as false when never set, whereas an unset String field is left
     * out of Gson's output.
     */
    @Expose
    @SerializedName("isCompany")
    public boolean isCompany;

    /**
     * A nested bean of the same type; when null it is omitted from the JSON, and toString prints
     * it by calling the nested bean's own toString.
     */
    @Expose
    @SerializedName("user")
    public UserBean user;

    @Expose
    @SerializedName("imei")
    public String imei;

    @Expose
    @SerializedName("phone")
    public String phone;

    @Expose
    @SerializedName("source")
    public String source;

    /**
     * Setters exist for only six fields; the rest are public and assigned directly.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Prints every field except source.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", network='" + network + '\'' +
                ", authorizeKey='" + authorizeKey + '\'' +
                ", company='" + company + '\'' +
                ", isCompany=" + isCompany +
                ", user=" + user +
                ", imei='" + imei + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
