/*
 * Holds one proforma line with a getter and a setter per field. Values pass through unchanged, and
 * no total, tax or discount is computed from the other fields.
 */
package com.pellezo.myerestire.model;

/**
 * One line of a proforma: the part, its order and proforma quantities, and its prices, tax and
 * discount. All values are kept as unparsed Strings.
 */
public class ProformaDetailsModel {
    /**
     * Part name and part number identify the line, but nothing here requires either of them to be
     * set.
     */
    private String partName;
    private String partNo;
    /**
     * quantity is the ordered count and proforma_qnty the count the proforma covers. They may
     * differ, and nothing here compares them.
     */
    private String quantity;
    /**
     * Read through getProforma_qnty, independently of getQuantity, so a caller must choose which
     * count to show.
     */
    private String proforma_qnty;
    /**
     * unitPrice, billingPrice and totalPrice are separate strings. totalPrice is the line total
     * that the details screen adds up, so it must hold a number.
     */
    private String unitPrice;
    private String billingPrice;
    /**
     * Returns null until setTotalPrice is called, so a caller that adds up line totals must handle
     * that case before parsing.
     */
    private String totalPrice;
    /**
     * Tax and discount hold percentage figures. The list rows add a "%" sign after the tax only.
     */
    private String tax;
    /**
     * Stored as given; unlike the tax, no percent sign is added to it when the list rows show it.
     */
    private String discount;

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns the proforma count exactly as set, which may differ from the ordered quantity.
     */
    public String getProforma_qnty() {
        return proforma_qnty;
    }

    public void setProforma_qnty(String proforma_qnty) {
        this.proforma_qnty = proforma_qnty;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getBillingPrice() {
        return billingPrice;
    }

    public void setBillingPrice(String billingPrice) {
        this.billingPrice = billingPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Returns the tax figure without a percent sign; any sign is added by the caller that displays
     * it.
     */
    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
