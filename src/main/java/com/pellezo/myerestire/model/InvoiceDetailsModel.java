/*
 * Base of InvoiceDetailsModelHelper and InvoiceDetailsModelSubmit, which add no members, so the
 * three types differ only in how callers use them. Every setter stores its value as given, and no
 * amount is derived from another.
 */
package com.pellezo.myerestire.model;

/**
 * One invoice or dues row as fetched for the customer. The invoice number, date and amounts are
 * kept as the server's text; the payable amount (invoice amount less the amount already received)
 * is a whole number of rupees. The flag is 1 while the row is selected for payment and 0 when it
 * is not. This copy keeps the original payable, which is what a row counts again when it is
 * re-selected.
 */
public class InvoiceDetailsModel {
    private String invoiceNo;
    private String invoiceDate;
    private String invoiceAmount;
    /**
     * Kept as the server's text; setting it leaves payableAmount unchanged, so the payable amount
     * has to be computed and set by the caller.
     */
    private String receivedAmount;
    /**
     * An int, so a fractional difference must be rounded or truncated by whoever computes it; this
     * class stores whatever it is given.
     */
    private int payableAmount;
    /**
     * Defaults to 0, so a new row starts unselected until setFlag(1) is called.
     */
    private int flag;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setReceivedAmount(String receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public int getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(int payableAmount) {
        this.payableAmount = payableAmount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
