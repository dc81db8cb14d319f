/*
 * Mutable holder for one order row. Every field starts null and is filled through its setter, with
 * no check or conversion either way. Sorting and filtering depend on the exact text in flag and
 * orderCreatedDateForm. A setter given another spelling or format will not fail here, but it
 * changes how the row is ordered, filtered or coloured.
 */
package com.pellezo.myerestire.model;

import java.util.ArrayList;

/**
 * One completed order or return order, with the parts it holds. Every value is kept as a String
 * exactly as it was set, so the price and the dates need parsing before any arithmetic or
 * comparison.
 */
public class CompletedOrderModel {
    /**
     * "Order" for a placed order and "ReOrder" for a return order. The filter and the row colour
     * compare this text exactly.
     */
    private String flag;
    /**
     * The order number, or the return order number for a return order.
     */
    private String orderNumber;
    /**
     * The same creation day twice: orderCreatedDateList is the list text (dd-MMM yy) and
     * orderCreatedDateForm the dd-MM-yyyy text that the sort parses back. Nothing keeps the two
     * in step.
     */
    private String orderCreatedDateList;
    private String orderCreatedDateForm;
    /**
     * Kept as text, so a value such as "1250.50" must be parsed before adding. A null or
     * non-numeric value fails only at that parse.
     */
    private String totalPrice;
    /**
     * Name, code and address are stored as set and stay null until their setters run.
     */
    private String customerName;
    private String customerCode;
    private String address;
    /**
     * The list is stored as given, not copied, so later changes to it show here too.
     */
    private ArrayList<CompletedOrderPartsModel> arrayListCompletedOrderPartsModel;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderCreatedDateList() {
        return orderCreatedDateList;
    }

    public void setOrderCreatedDateList(String orderCreatedDateList) {
        this.orderCreatedDateList = orderCreatedDateList;
    }

    public String getOrderCreatedDateForm() {
        return orderCreatedDateForm;
    }

    public void setOrderCreatedDateForm(String orderCreatedDateForm) {
        this.orderCreatedDateForm = orderCreatedDateForm;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the same list object, so a caller that edits it changes this order's parts.
     */
    public ArrayList<CompletedOrderPartsModel> getArrayListCompletedOrderPartsModel() {
        return arrayListCompletedOrderPartsModel;
    }

    public void setArrayListCompletedOrderPartsModel(ArrayList<CompletedOrderPartsModel> arrayListCompletedOrderPartsModel) {
        this.arrayListCompletedOrderPartsModel = arrayListCompletedOrderPartsModel;
    }
}
