/*
 * Holds one completed receipt as plain String fields, each with a getter and setter. It is
 * Serializable, so a whole record can go into a Bundle, an Intent extra or any Java object stream.
 * There is no constructor beyond the default and no validation: every field starts null and keeps
 * whatever text is set, including amounts, coordinates, timestamps and yes/no flags. toString
 * builds a one-line dump that covers most fields but not all of them.
 */
package com.pellezo.myerestire.model;

import java.io.Serializable;

public class CompletedReceiptListModal implements Serializable {
	/**
	 * Only field with an uppercase name, so its accessors are getRRN and setRRN rather than the
	 * underscore form used elsewhere.
	 */
	private String RRN;
	private String permanentReceiptNo;
	private String result;
	private String receipt_no;
	private String terminal_id;
	private String drawn_on;
	private String service_type;
	private String remarks;
	/**
	 * Record id kept as text. equals and hashCode are not overridden, so two instances with the
	 * same id are still different objects to sets and maps.
	 */
	private String id;
	private String card_holder_name;
	private String payment_for;
	private String cheque_dd_number;
	/**
	 * Kept exactly as set; this class does no masking of its own.
	 */
	private String masked_pan;
	/**
	 * Stored as text, like RRN and stan, so any leading zeros in the value are kept rather than
	 * lost to a numeric type.
	 */
	private String auth_code;
	private String bt_name;
	/**
	 * created_at and updated_at are kept as text, so any ordering or date arithmetic needs the
	 * caller to parse them first.
	 */
	private String created_at;
	/**
	 * Longitude and latitude are separate strings; nothing pairs or range-checks them, so one may
	 * be set without the other.
	 */
	private String longitude;
	private String bank;
	/**
	 * A flag held as text, like is_success; callers must compare against the exact string form it
	 * arrives in and allow for null when it is unset.
	 */
	private String is_pin_entered;
	/**
	 * Paid, total and total received amounts are all strings with no arithmetic or consistency
	 * check here, so any sum or comparison must parse them and handle null first.
	 */
	private String paid_amount;
	private String bill_no;
	private String merchant_id;
	private String employee_id;
	private String session_key;
	private String created_by;
	private String total_amount;
	/**
	 * Set independently of total_amount; nothing here keeps the words and the figure in step.
	 */
	private String amount_in_words;
	private String batch_number;
	private String status;
	private String cheque_dd_date;
	private String total_received_amount;
	private String is_success;
	private String updated_at;
	private String card_type;
	private String stan;
	private String job_card_number;
	/**
	 * Nothing here ties payment_mode to which of the cheque_dd_* or card_* fields are filled; each
	 * is set on its own.
	 */
	private String payment_mode;
	private String latitude;
	private String customer_id;
	private String bt_address;
	private String customer_name;
	private String address;
	/**
	 * Contact fields phonenumber and emailid are stored as given, with no format check.
	 */
	private String phonenumber;
	private String emailid;

	/**
	 * Returns null until the setter or deserialization supplies a value; the same holds for every
	 * getter in this class, since no field has a default.
	 */
	public String getPermanentReceiptNo() {
		return permanentReceiptNo;
	}

	/**
	 * Setters overwrite without checks, so passing null clears a field.
	 */
	public void setPermanentReceiptNo(String permanentReceiptNo) {
		this.permanentReceiptNo = permanentReceiptNo;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getEmailid() {
		return emailid;
	}

	public void setEmailid(String emailid) {
		this.emailid = emailid;
	}

	public String getRRN() {
		return RRN;
	}

	public void setRRN(String RRN) {
		this.RRN = RRN;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getReceipt_no() {
		return receipt_no;
	}

	public void setReceipt_no(String receipt_no) {
		this.receipt_no = receipt_no;
	}

	public String getTerminal_id() {
		return terminal_id;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public String getDrawn_on() {
		return drawn_on;
	}

	public void setDrawn_on(String drawn_on) {
		this.drawn_on = drawn_on;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCard_holder_name() {
		return card_holder_name;
	}

	public void setCard_holder_name(String card_holder_name) {
		this.card_holder_name = card_holder_name;
	}

	public String getPayment_for() {
		return payment_for;
	}

	public void setPayment_for(String payment_for) {
		this.payment_for = payment_for;
	}

	public String getCheque_dd_number() {
		return cheque_dd_number;
	}

	public void setCheque_dd_number(String cheque_dd_number) {
		this.cheque_dd_number = cheque_dd_number;
	}

	public String getMasked_pan() {
		return masked_pan;
	}

	public void setMasked_pan(String masked_pan) {
		this.masked_pan = masked_pan;
	}

	public String getAuth_code() {
		return auth_code;
	}

	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
	}

	public String getBt_name() {
		return bt_name;
	}

	public void setBt_name(String bt_name) {
		this.bt_name = bt_name;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getIs_pin_entered() {
		return is_pin_entered;
	}

	public void setIs_pin_entered(String is_pin_entered) {
		this.is_pin_entered = is_pin_entered;
	}

	public String getPaid_amount() {
		return paid_amount;
	}

	public void setPaid_amount(String paid_amount) {
		this.paid_amount = paid_amount;
	}

	public String getBill_no() {
		return bill_no;
	}

	public void setBill_no(String bill_no) {
		this.bill_no = bill_no;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getEmployee_id() {
		return employee_id;
	}

	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}

	public String getSession_key() {
		return session_key;
	}

	public void setSession_key(String session_key) {
		this.session_key = session_key;
	}

	public String getCreated_by() {
		return created_by;
	}

	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getAmount_in_words() {
		return amount_in_words;
	}

	public void setAmount_in_words(String amount_in_words) {
		this.amount_in_words = amount_in_words;
	}

	public String getBatch_number() {
		return batch_number;
	}

	public void setBatch_number(String batch_number) {
		this.batch_number = batch_number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCheque_dd_date() {
		return cheque_dd_date;
	}

	public void setCheque_dd_date(String cheque_dd_date) {
		this.cheque_dd_date = cheque_dd_date;
	}

	public String getTotal_received_amount() {
		return total_received_amount;
	}

	public void setTotal_received_amount(String total_received_amount) {
		this.total_received_amount = total_received_amount;
	}

	public String getIs_success() {
		return is_success;
	}

	public void setIs_success(String is_success) {
		this.is_success = is_success;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getStan() {
		return stan;
	}

	public void setStan(String stan) {
		this.stan = stan;
	}

	public String getJob_card_number() {
		return job_card_number;
	}

	public void setJob_card_number(String job_card_number) {
		this.job_card_number = job_card_number;
	}

	public String getPayment_mode() {
		return payment_mode;
	}

	public void setPayment_mode(String payment_mode) {
		this.payment_mode = payment_mode;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getBt_address() {
		return bt_address;
	}

	public void setBt_address(String bt_address) {
		this.bt_address = bt_address;
	}

	/**
	 * Prefixes the text with ClassPojo and lists the fields from RRN through bt_address.
	 * permanentReceiptNo, customer_name, address, phonenumber and emailid never appear, so a dump
	 * cannot show them. Null fields print as the word null through string concatenation.
	 */
	@Override
	public String toString() {
		return "ClassPojo [RRN = " + RRN + ", result = " + result + ", receipt_no = " + receipt_no + ", terminal_id = " + terminal_id + ", drawn_on = " + drawn_on + ", service_type = " + service_type + ", remarks = " + remarks + ", id = " + id + ", card_holder_name = " + card_holder_name + ", payment_for = " + payment_for + ", cheque_dd_number = " + cheque_dd_number + ", masked_pan = " + masked_pan + ", auth_code = " + auth_code + ", bt_name = " + bt_name + ", created_at = " + created_at + ", longitude = " + longitude + ", bank = " + bank + ", is_pin_entered = " + is_pin_entered + ", paid_amount = " + paid_amount + ", bill_no = " + bill_no + ", merchant_id = " + merchant_id + ", employee_id = " + employee_id + ", session_key = " + session_key + ", created_by = " + created_by + ", total_amount = " + total_amount + ", amount_in_words = " + amount_in_words + ", batch_number = " + batch_number + ", status = " + status + ", cheque_dd_date = " + cheque_dd_date + ", total_received_amount = " + total_received_amount + ", is_success = " + is_success + ", updated_at = " + updated_at + ", card_type = " + card_type + ", stan = " + stan + ", job_card_number = " + job_card_number + ", payment_mode = " + payment_mode + ", latitude = " + latitude + ", customer_id = " + customer_id + ", bt_address = " + bt_address + "]";
	}
}
