/*
 * Holds one transaction row as three Strings with plain getters and setters; nothing is parsed or
 * validated, so values come back exactly as they were set.
 */
package com.pellezo.myerestire.model;

/**
 * One row of the customer's receipt or invoice list: voucher or invoice number, date and amount,
 * all kept as display Strings. Fields left empty in the SOAP response stay null.
 */
public class CustomerTransactionModel {

    /**
     * The same field holds a voucher number or an invoice number, and the class does not record
     * which of the two it is.
     */
    private String invoiceNo;
    /**
     * Date already formatted for display, e.g. "05-Mar 19".
     */
    private String date;
    /**
     * Amount rounded to two decimals, without a leading sign.
     */
    private String amount;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
