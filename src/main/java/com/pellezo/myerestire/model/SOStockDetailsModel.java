/*
 * Holds one part in a mutable object, with a setter per field. The warehouse name and the cost
 * price have setters only, while every other field can be read back. No value is derived from
 * another: the stock count, the stock text and the three prices are each stored independently.
 */
package com.pellezo.myerestire.model;

/**
 * One part as the sales-order screens list it: category, part number and name, warehouse, stock
 * and prices. It is filled from the part_details table or from the live stock SOAP sync. Prices
 * are kept as Strings; stock is a whole number.
 */
public class SOStockDetailsModel {

    /**
     * Categories are kept as name text rather than ids, so any filtering by category compares
     * Strings.
     */
    private String mainCategoryName;
    private String subCategoryName;
    private String partNumber;
    private String partName;
    /**
     * The warehouse code and the warehouse name are set separately, and nothing keeps them
     * consistent with each other.
     */
    private String warehouseCode;
    private String warehouseName;
    /**
     * Stock count of the part, truncated to a whole number when it arrives as a decimal.
     */
    private int stock;
    /**
     * The cost, list and MRP prices are three separate Strings, and none is computed from another;
     * a caller must pick which one to show or charge.
     */
    private String costPrice;
    private String listPrice;
    private String mrp;
    /**
     * The unit of measure is kept as text, exactly as received.
     */
    private String uom;
    /**
     * Stock text shown on the STOCK button. It is kept apart from stock and is not checked against
     * it.
     */
    private String availableStock;

    public String getMainCategoryName() {
        return mainCategoryName;
    }

    public void setMainCategoryName(String mainCategoryName) {
        this.mainCategoryName = mainCategoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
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

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    /**
     * Returns 0 when no stock was set, which cannot be told apart from a real stock of zero.
     */
    public int getStock() {
        return stock;
    }

    /**
     * Takes an int, so a decimal count must be narrowed by the caller first; casting 4.7 to int
     * gives 4, and casting -0.5 gives 0.
     */
    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getListPrice() {
        return listPrice;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getAvailableStock() {
        return availableStock;
    }

    public void setAvailableStock(String availableStock) {
        this.availableStock = availableStock;
    }
}
