/*
 * Carries one stock line for a part as twenty String fields, filled in one step by a positional
 * constructor and then read or changed through getters and setters. There is no no-argument
 * constructor, so code that builds an instance must supply all twenty values in the declared
 * order. No field is parsed or validated; prices, tax values, quantities and stock are kept as the
 * text they arrive as.
 */
package com.pellezo.myerestire.model;

public class SOStockDetailsModelChange {

    /**
     * Package-private, so classes in this package can read and write these directly without the
     * setters.
     */
    String id, part_no, part_description, tracking_group_name, storage_group_name, category, hsn_code,
            sgst, cgst, igst, unit_price, mrp, uom, quantity, created_at, created_by, modify_at,
            modify_by, warehouse, availableStock;

    /**
     * Parameter order matches the field declaration order, id first and availableStock last.
     * Because every parameter is a String, swapping two arguments still compiles and silently
     * stores values in the wrong fields. null is accepted for any of them.
     */
    public SOStockDetailsModelChange(String id, String part_no, String part_description, String tracking_group_name, String storage_group_name, String category, String hsn_code, String sgst, String cgst, String igst, String unit_price, String mrp, String uom, String quantity, String created_at, String created_by, String modify_at, String modify_by, String warehouse, String availableStock) {
        this.id = id;
        this.part_no = part_no;
        this.part_description = part_description;
        this.tracking_group_name = tracking_group_name;
        this.storage_group_name = storage_group_name;
        this.category = category;
        this.hsn_code = hsn_code;
        // sgst, cgst and igst are set independently; nothing here derives one from another or from
        // unit_price or mrp.
        this.sgst = sgst;
        this.cgst = cgst;
        this.igst = igst;
        this.unit_price = unit_price;
        this.mrp = mrp;
        this.uom = uom;
        // quantity and availableStock are separate strings; no check here keeps one within the
        // other, so a caller comparing them must parse both and handle null or non-numeric text.
        this.quantity = quantity;
        this.created_at = created_at;
        this.created_by = created_by;
        // modify_at and modify_by hold only what the caller passes; setting other fields does not
        // update them.
        this.modify_at = modify_at;
        this.modify_by = modify_by;
        this.warehouse = warehouse;
        this.availableStock = availableStock;
    }

    /**
     * availableStock is the only camelCase field, so its accessors are getAvailableStock and
     * setAvailableStock rather than the underscore form used by the rest.
     */
    public String getAvailableStock() {
        return availableStock;
    }

    public void setAvailableStock(String availableStock) {
        this.availableStock = availableStock;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getPart_no() {
        return part_no;
    }

    public void setPart_no(String part_no) {
        this.part_no = part_no;
    }

    public String getPart_description() {
        return part_description;
    }

    public void setPart_description(String part_description) {
        this.part_description = part_description;
    }

    public String getTracking_group_name() {
        return tracking_group_name;
    }

    public void setTracking_group_name(String tracking_group_name) {
        this.tracking_group_name = tracking_group_name;
    }

    public String getStorage_group_name() {
        return storage_group_name;
    }

    public void setStorage_group_name(String storage_group_name) {
        this.storage_group_name = storage_group_name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHsn_code() {
        return hsn_code;
    }

    public void setHsn_code(String hsn_code) {
        this.hsn_code = hsn_code;
    }

    public String getSgst() {
        return sgst;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }

    public String getCgst() {
        return cgst;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public String getIgst() {
        return igst;
    }

    public void setIgst(String igst) {
        this.igst = igst;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getModify_at() {
        return modify_at;
    }

    public void setModify_at(String modify_at) {
        this.modify_at = modify_at;
    }

    public String getModify_by() {
        return modify_by;
    }

    public void setModify_by(String modify_by) {
        this.modify_by = modify_by;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
