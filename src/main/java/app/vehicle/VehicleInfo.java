package app.vehicle;

/**
 * One vehicle of the RTO (Vahan) records, as VehicleDetailsFromVahan returns it; the JSON keys are the
 * field names.
 */
public class VehicleInfo {
    public String name, address, regNumber, chassisNumber, engineNumber, sdwo, model, body, wheelBase, mfgDate, fuel, regUpto, taxUpto, noOfCylinders, unladenWeight, seating, stdgSlpr, cc, oSlNo, mfr, vehicleClass, colour;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public String getChassisNumber() {
        return chassisNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getSdwo() {
        return sdwo;
    }

    public String getModel() {
        return model;
    }

    public String getBody() {
        return body;
    }

    public String getWheelBase() {
        return wheelBase;
    }

    public String getMfgDate() {
        return mfgDate;
    }

    public String getFuel() {
        return fuel;
    }

    public String getRegUpto() {
        return regUpto;
    }

    public String getTaxUpto() {
        return taxUpto;
    }

    public String getNoOfCylinders() {
        return noOfCylinders;
    }

    public String getUnladenWeight() {
        return unladenWeight;
    }

    public String getSeating() {
        return seating;
    }

    public String getStdgSlpr() {
        return stdgSlpr;
    }

    public String getCc() {
        return cc;
    }

    public String getOSlNo() {
        return oSlNo;
    }

    public String getMfr() {
        return mfr;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }

    public String getColour() {
        return colour;
    }
}
