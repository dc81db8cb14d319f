/*
 * Holds one completed-order part row as four plain Strings, each with a getter and a setter that
 * store and return the value unchanged; nothing is parsed, computed or checked.
 */
package com.pellezo.myerestire.model;

/**
 * Holds the four display values for one part row of a completed order. There is no constructor,
 * so every field stays null until its setter is called.
 */
public class CompletedOrderPartsModel {
    /**
     * The field names copy the view ids they fill, so a renamed view leaves these names unchanged.
     * The accessors are named for the values: part name, part number, quantity and total price.
     */
    String frag_complete_tv_fuel_pump, frag_complete_tv_fuel_pump_num, frag_complete_tv_fuel_pump_qty,
            frag_complete_tv_fuel_pump_rp;

    public String getPartName() {
        return frag_complete_tv_fuel_pump;
    }

    public void setPartName(String frag_complete_tv_fuel_pump) {
        this.frag_complete_tv_fuel_pump = frag_complete_tv_fuel_pump;
    }

    public String getPartNumber() {
        return frag_complete_tv_fuel_pump_num;
    }

    public void setPartNumber(String frag_complete_tv_fuel_pump_num) {
        this.frag_complete_tv_fuel_pump_num = frag_complete_tv_fuel_pump_num;
    }

    /**
     * Quantity is kept as text, so a caller that needs a count must parse it; nothing here checks
     * that it holds a number.
     */
    public String getQuantity() {
        return frag_complete_tv_fuel_pump_qty;
    }

    public void setQuantity(String frag_complete_tv_fuel_pump_qty) {
        this.frag_complete_tv_fuel_pump_qty = frag_complete_tv_fuel_pump_qty;
    }

    /**
     * The total is stored exactly as given and is not derived from the quantity, since no unit
     * price is held here.
     */
    public String getTotalPrice() {
        return frag_complete_tv_fuel_pump_rp;
    }

    public void setTotalPrice(String frag_complete_tv_fuel_pump_rp) {
        this.frag_complete_tv_fuel_pump_rp = frag_complete_tv_fuel_pump_rp;
    }
}
