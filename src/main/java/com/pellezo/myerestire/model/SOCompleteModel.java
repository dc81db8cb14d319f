package com.pellezo.myerestire.model;

/**
 * Holds the four display values for one completed-order row. There is no constructor, so every
 * field stays null until its setter is called.
 */
public class SOCompleteModel {
    /**
     * The field names copy the view ids they fill, so a renamed view leaves these names unchanged.
     */
    String frag_complete_tv_fuel_pump, frag_complete_tv_fuel_pump_num, frag_complete_tv_fuel_pump_qty,
            frag_complete_tv_fuel_pump_rp;

    public String getFrag_complete_tv_fuel_pump() {
        return frag_complete_tv_fuel_pump;
    }

    public void setFrag_complete_tv_fuel_pump(String frag_complete_tv_fuel_pump) {
        this.frag_complete_tv_fuel_pump = frag_complete_tv_fuel_pump;
    }

    public String getFrag_complete_tv_fuel_pump_num() {
        return frag_complete_tv_fuel_pump_num;
    }

    public void setFrag_complete_tv_fuel_pump_num(String frag_complete_tv_fuel_pump_num) {
        this.frag_complete_tv_fuel_pump_num = frag_complete_tv_fuel_pump_num;
    }

    public String getFrag_complete_tv_fuel_pump_qty() {
        return frag_complete_tv_fuel_pump_qty;
    }

    public void setFrag_complete_tv_fuel_pump_qty(String frag_complete_tv_fuel_pump_qty) {
        this.frag_complete_tv_fuel_pump_qty = frag_complete_tv_fuel_pump_qty;
    }

    public String getFrag_complete_tv_fuel_pump_rp() {
        return frag_complete_tv_fuel_pump_rp;
    }

    public void setFrag_complete_tv_fuel_pump_rp(String frag_complete_tv_fuel_pump_rp) {
        this.frag_complete_tv_fuel_pump_rp = frag_complete_tv_fuel_pump_rp;
    }
}
