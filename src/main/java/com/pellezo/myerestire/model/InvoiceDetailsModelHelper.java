package com.pellezo.myerestire.model;

/**
 * Working copy of an invoice row. Its payable amount is what the row currently adds to the
 * receipt total, so it follows the user's edits and is what comes off the total when the row is
 * deselected. The flag is 1 while the row is selected and 0 when it is not.
 */
public class InvoiceDetailsModelHelper {
    private String invoiceNo;
    private String invoiceDate;
    private String invoiceAmount;
    private String receivedAmount;
    private int payableAmount;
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
