/*
 * Holds one synced customer, with a getter and a setter per field. The values are stored as given,
 * and neither the mobile number nor the pin code is validated.
 */
package com.pellezo.myerestire.model;

/**
 * One customer as the offline customer sync stores it: code, name, mobile number, address and pin
 * code. Fields left empty in the SOAP response are never set and keep their defaults (null, or 0
 * for the pin code).
 */
public class SOCustomerDetailsModel {

    private String customerCode;
    private String customerName;
    /**
     * A String, so leading zeros and a leading plus sign are kept, unlike the int pin code.
     */
    private String mobileNumber;
    private String address;
    /**
     * Pin code as a number, so leading zeros are not kept.
     */
    private int pinCode;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns 0 when the response had no pin code, which cannot be told apart from a stored 0.
     */
    public int getPinCode() {
        return pinCode;
    }

    /**
     * The value is stored as given, with no range or digit-count check.
     */
    public void setPinCode(int pinCode) {
        this.pinCode = pinCode;
    }
}
