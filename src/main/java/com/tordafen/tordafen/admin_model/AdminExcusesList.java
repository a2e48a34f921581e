/*
 * Immutable excuse record with a staff name, reason, submission date and a postal address split
 * into address, city, state and pin. Every value is stored unchanged as a string.
 */
package com.tordafen.tordafen.admin_model;

public class AdminExcusesList {

    private String staff_name, reason, submitted_date, address, city, state, pin;

    /**
     * Seven String parameters taken by position. The four address parts must be passed in address,
     * city, state, pin order.
     */
    public AdminExcusesList(String staff_name, String reason, String submitted_date, String address,
                            String city, String state, String pin) {
        this.staff_name = staff_name;
        this.reason = reason;
        this.submitted_date = submitted_date;
        this.address = address;
        this.city = city;
        this.state = state;
        this.pin = pin;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getReason() {
        return reason;
    }

    public String getSubmitted_date() {
        return submitted_date;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPin() {
        return pin;
    }

}
