package com.pellezo.myerestire.model;

/**
 * One cart line: a part with its price, unit and quantity, and the customer and employee it was
 * added for. Every value is kept as a String, as it comes from the cart table, so a caller that
 * does arithmetic has to parse it. There is no constructor, so every field stays null until its
 * setter is called.
 */
public class RecyclerViewCartModel {

    private String customerCode;
    private String employeeId;
    private String partNumber;
    private String partName;
    /**
     * Unit price, e.g. "12.5".
     */
    private String partPrice;
    private String uom;
    /**
     * Whole number of units, e.g. "3". The cart screens read it from the summed quantity column.
     */
    private String partQuantity;
    private String mainCategory;
    private String availableStock;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getEmployeeId() {
        return employeeId;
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
