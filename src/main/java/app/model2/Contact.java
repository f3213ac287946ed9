/*
 * Mutable record for one QR-scan entry and its context: name, times, date, location and network
 * list, round and attendance details, links, user, beat and location ids, shift times, coordinates
 * and a server status. Every field is public and most have paired get and set methods, so a value
 * can be written either way, and several methods read or write the same field. toString prints
 * most fields for logging but leaves out latitude, _qr_image, _qr_serial and _qr_beatId.
 */
package app.model2;

public class Contact {
    /**
     * Numeric id read by getId and written by setId; it is 0 until set.
     */
    public int _id;
    public String _qr_name;
    public String _qr_time;
    public String _qr_full_time;
    public String _qr_gap_time;
    public String _qr_date;
    public String _qr_location;
    public String _qr_ssid_list;
    public String _qr_round;
    public String _qr_attendence;
    public String _qr_roundType;
    public String _qr_biometric_name;
    public String _qr_url;
    public String _qr_note;
    public String _qr_phone_number;
    public String _qr_user_id;
    public String _qr_location_id;
    public String _qr_beatOfficerId;
    public String _qr_beatId;
    public String _qr_username;
    /**
     * qr_shiftEndTime and shiftEndTime are two separate fields with their own accessors,
     * getQrShiftEndTime and getShiftEndTime; writing one does not change the other.
     */
    public String qr_shiftEndTime;
    public String shiftStartTime;
    public String shiftEndTime;
    public String _qr_timeStamp;

    public void setQrDistanceStub(Double s) {
    }
    public void setQrUsernameStub(String s) {
    }

    public void setQrStatusStub(String s) {
    }

    /**
     * Stores the value in _qr_timeStamp, which toString prints under the label _qr_time_stamp.
     */
    public void setQrTimeStamp(String qr_timeStamp) {
        this._qr_timeStamp=qr_timeStamp;
    }

    /**
     * serverStatus is a primitive int, so it reads 0 until setServerStatus is called and has no
     * separate unset state.
     */
    public int getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }
    public int serverStatus;

    /**
     * The coordinates are boxed Doubles and stay null until they are set.
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double latitude;

    public String _qr_cctns_type;

    /**
     * Reads the field spelled _qr_attendence, while the accessor name uses the other spelling, so
     * search for both spellings when tracing uses.
     */
    public String getQrAttendance() {
        return _qr_attendence;
    }

    public void setQrAttendance(String qr_attendence) {
        this._qr_attendence=qr_attendence;
    }

    public Double longitude;

    public String getQrTimeStamp() {

        return _qr_timeStamp;
    }

    public String getQrBiometricName() {
        return _qr_biometric_name;
    }

    public void setQrBiometricName(String _qr_biometric_name) {
        this._qr_biometric_name = _qr_biometric_name;
    }

    /**
     * Returns the same _qr_url field as getQrUrl.
     */
    public String getQrLink() {
        return _qr_url;
    }

    // Empty constructor
    public Contact() {

    }

    public String getQrUserId() {
        return _qr_user_id;
    }

    public void setQrUserId(String qrUserId) {
        this._qr_user_id = qrUserId;
    }

    /**
     * Returns _qr_image, a field declared further down the class; it stays null until setQrImage
     * is called.
     */
    public String getQrImage(){
        return this._qr_image;
    }

    public void setQrImage(String qr_image) {
        this._qr_image = qr_image;
    }

    public void setShiftStartTime(String shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public String getShiftStartTime() {
        return shiftStartTime;
    }

    public void setShiftEndTime(String shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }

    public String getShiftEndTime() {
        return shiftEndTime;
    }

    public void setQrShiftEndTime(String qr_shiftEndTime) {
        this.qr_shiftEndTime=qr_shiftEndTime;
    }

    public String getQrShiftEndTime() {
        return qr_shiftEndTime;
    }

    public String getQrBeatOfficerId() {
        return _qr_beatOfficerId;
    }

    public void setQrBeatOfficerId(String _qr_beatOfficerId) {
        this._qr_beatOfficerId = _qr_beatOfficerId;
    }

    /**
     * Has no matching setter, so _qr_beatId can only be written through the public field.
     */
    public String getQrBeatId() {
        return _qr_beatId;
    }

    public String getQrLocationId() {
        return _qr_location_id;
    }

    public void setQrLocationId(String _qr_location_id) {
        this._qr_location_id = _qr_location_id;
    }

    public void setQrUsername(String _qr_username) {
        this._qr_username = _qr_username;
    }

    /**
     * setQrUrl and updateQrUrl both overwrite _qr_url with the given value, and neither one checks
     * it.
     */
    public void setQrUrl(String _qr_link) {
        this._qr_url = _qr_link;
    }

    public void updateQrUrl(String _qr_link) {
        this._qr_url = _qr_link;
    }

    public String getQrUrl() {
        return _qr_url;
    }

    /**
     * Despite the parameter name, the value is stored in _qr_serial and not in _id; getQrSerial
     * returns it.
     */
    public void setQrSerial(String _qr_id) {
        this._qr_serial = _qr_id;
    }

    public String getQrSerial() {
        return _qr_serial;
    }

    public String _qr_image;
    public String _qr_serial;

    public void setQrPhoneNumber(String _qr_phone_number) {
        this._qr_phone_number = _qr_phone_number;
    }

    public String getQrPhoneNumber() {
        return _qr_phone_number;
    }

    // getting ID
    public int getId(){
        return this._id;
    }

    // setting id
    public void setId(int id){
        this._id = id;
    }

    // getting name
    public String getQrName(){
        return this._qr_name;
    }

    // setting name
    public void setQrName(String _qr_name){
        this._qr_name = _qr_name;
    }

    // getting note
    public String getQrNote(){

        return this._qr_note;
    }

    public void setQrNote(String _qr_note){
        this._qr_note = _qr_note;
    }
    // setting date
    public void setQrDate(String _qr_date){
        this._qr_date = _qr_date;
    }

    // getting date
    public String getQrDate(){
        return this._qr_date;
    }

    // getting time
    public String getQrTime(){
        return this._qr_time;
    }

    // setting time
    public void setQrTime(String _qr_time){
        this._qr_time = _qr_time;
    }

    /**
     * getQrFullTimeValue and getQrFullTime both return _qr_full_time.
     */
    public String getQrFullTimeValue(){
        return this._qr_full_time;
    }

    public String getQrFullTime(){
        return this._qr_full_time;
    }

    public void setQrFullTime(String _qr_full_time){
        this._qr_full_time = _qr_full_time;
    }

    public String getQrGapTime(){
        return this._qr_gap_time;
    }

    public void setQrGapTime(String _qr_gap_time){
        this._qr_gap_time = _qr_gap_time;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, while _id, longitude and serverStatus print bare;
        // a null field prints as the text null.
        return "Contact{" +
                "_id=" + _id +
                ", _qr_name='" + _qr_name + '\'' +
                ", _qr_time='" + _qr_time + '\'' +
                ", _qr_full_time='" + _qr_full_time + '\'' +
                ", _qr_gap_time='" + _qr_gap_time + '\'' +
                ", _qr_date='" + _qr_date + '\'' +
                ", _qr_location='" + _qr_location + '\'' +
                ", _qr_ssid_list='" + _qr_ssid_list + '\'' +
                ", _qr_round='" + _qr_round + '\'' +
                ", _qr_attendence='" + _qr_attendence + '\'' +
                ", _qr_roundType='" + _qr_roundType + '\'' +
                ", _qr_biometric_name='" + _qr_biometric_name + '\'' +
                ", _qr_url='" + _qr_url + '\'' +
                ", _qr_note='" + _qr_note + '\'' +
                ", _qr_phone_number='" + _qr_phone_number + '\'' +
                ", _qr_user_id='" + _qr_user_id + '\'' +
                ", _qr_location_id='" + _qr_location_id + '\'' +
                ", _qr_beatOfficerId='" + _qr_beatOfficerId + '\'' +
                ", _qr_username='" + _qr_username + '\'' +
                ", qr_shiftEndTime='" + qr_shiftEndTime + '\'' +
                ", shiftStartTime='" + shiftStartTime + '\'' +
                ", shiftEndTime='" + shiftEndTime + '\'' +
                ", longitude=" + longitude +
                ", _qr_cctns_type='" + _qr_cctns_type + '\'' +
                ", _qr_time_stamp='" + _qr_timeStamp + '\'' +
                ", serverStatus=" + serverStatus +
                '}';
    }

    public String getQrLocation() {
        return _qr_location;
    }

    public void setQrLocation(String _qr_location) {
        this._qr_location = _qr_location;
    }

    public String getQrSsidList() {
        return _qr_ssid_list;
    }

    public void setQrSsidList(String _qr_ssid_list) {
        this._qr_ssid_list = _qr_ssid_list;
    }

    public String getQrRound() {
        return _qr_round;
    }

    public void setQrRound(String _qr_round) {
        this._qr_round = _qr_round;
    }

    public String getQrRoundType() {
        return _qr_roundType;
    }

    public void setQrRoundType(String _qr_roundType) {
        this._qr_roundType = _qr_roundType;
    }

    /**
     * Sets _qr_cctns_type, which toString prints and getQrCctnsType reads back.
     */
    public void setQrCctnsType(String _qr_cctns_type) {
        this._qr_cctns_type=_qr_cctns_type;
    }

    public String getQrCctnsType() {
        return _qr_cctns_type;
    }

    /**
     * Returns _qr_name, the same value as getQrName.
     */
    public String getQrNameValue() {
        return _qr_name;
    }
}
