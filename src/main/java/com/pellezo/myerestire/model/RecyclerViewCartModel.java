/*
 * Holds one cart line in a mutable object. Every value is a String that is set and returned as is,
 * so any parsing of quantities and prices is left to callers.
 */
package com.pellezo.myerestire.model;

/**
 * One cart line: a part with its unit price, unit and quantity, as Strings from the cart table.
 */
public class RecyclerViewCartModel {

    private String customerCode;
    private String employeeId;
    private String partNumber;
    private String partName;
    /**
     * This is the unit price only. The line total is not stored here, so whoever needs it must
     * multiply the parsed price by the parsed quantity.
     */
    private String partPrice;
    private String uom;
    /**
     * Quantity is text, so changing it means setting a new String. Nothing here checks it against
     * availableStock or against zero.
     */
    private String partQuantity;
    private String mainCategory;
    private String availableStock;

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getPartPrice() {
        return partPrice;
    }

    public void setPartPrice(String partPrice) {
        this.partPrice = partPrice;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getPartQuantity() {
        return partQuantity;
    }

    public void setPartQuantity(String partQuantity) {
        this.partQuantity = partQuantity;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public String getAvailableStock() {
        return availableStock;
    }

    public void setAvailableStock(String availableStock) {
        this.availableStock = availableStock;
    }
}
