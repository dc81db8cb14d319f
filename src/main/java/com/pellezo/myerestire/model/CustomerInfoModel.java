/*
 * Holds one customer search result; the setters store values as given and the getters return them,
 * with no parsing or validation.
 */
package com.pellezo.myerestire.model;

/**
 * One customer code found for a mobile number or a "name - mobile - code" search. When a number
 * has several codes, the user picks one from a list of these; the flag is 1 for the selected row
 * and 0 for the others. Email and city are read along with the other details but are never filled
 * in, so they stay null.
 */
public class CustomerInfoModel {
    private String code;
    private String name;
    private String address;
    private String zipcode;
    private String email;
    private String city;
    /**
     * An int defaulting to 0, so a newly built row counts as unselected until setFlag(1) is
     * called.
     */
    private int flag;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The zip code is a String, so leading zeros survive, unlike the int pin code in
     * SOCustomerDetailsModel.
     */
    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
