package com.pellezo.myerestire.model;

/**
 * Submitted copy of an invoice row: the list that is shown for selection and sent with the
 * receipt. The invoice amount is held as a whole-number string (it is parsed as an int when the
 * receipt is built), and the payable amount is the amount being paid against this invoice. Only
 * rows whose flag is 1 are sent.
 */
public class InvoiceDetailsModelSubmit {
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
