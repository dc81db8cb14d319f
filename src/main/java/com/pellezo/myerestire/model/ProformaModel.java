/*
 * Holds one proforma invoice row as five String fields with plain getters and setters; there is no
 * constructor beyond the default, so every field is null until set.
 */
package com.pellezo.myerestire.model;

public class ProformaModel {
    /**
     * Fields are package-private, so other classes in this package can bypass the setters.
     */
    String id;
    String proforma_invoice_no;
    String proforma_invoice_date;
    /**
     * Price kept as text; any sum or comparison must parse it and handle null.
     */
    String total_price;
    String proforma_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProforma_invoice_no() {
        return proforma_invoice_no;
    }

    public void setProforma_invoice_no(String proforma_invoice_no) {
        this.proforma_invoice_no = proforma_invoice_no;
    }

    public String getProforma_invoice_date() {
        return proforma_invoice_date;
    }

    public void setProforma_invoice_date(String proforma_invoice_date) {
        this.proforma_invoice_date = proforma_invoice_date;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getProforma_status() {
        return proforma_status;
    }

    public void setProforma_status(String proforma_status) {
        this.proforma_status = proforma_status;
    }
}
