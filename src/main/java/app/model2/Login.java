/*
 * Mutable record of a registration: numeric id, phone number, pass index, registration date,
 * status and owner name. Setters exist only for owner name, phone number and registration date;
 * id, pass index and status are set through the public fields.
 */
package app.model2;

public class Login {

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getPassIndex() {
        return passIndex;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getRegStatus() {
        return regStatus;
    }


    public int id;
    public String phoneNumber;
    public String passIndex;
    public String regDate;
    public String regStatus;
    public String ownerName;


    @Override
    public String toString() {
        // Labels each value with an underscored name, such as _phone_number, instead of the Java
        // field name.
        return "Login{" +
                "_id=" + id +
                ", _phone_number='" + phoneNumber + '\'' +
                ", _pass_index='" + passIndex + '\'' +
                ", _reg_date='" + regDate + '\'' +
                ", _reg_status='" + regStatus + '\'' +
                ", _owner_name='" + ownerName + '\'' +
                '}';
    }
}
