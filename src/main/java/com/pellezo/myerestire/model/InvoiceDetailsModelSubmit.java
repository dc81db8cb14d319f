package com.pellezo.myerestire.model;

/**
 * Submitted copy of an invoice row: the list that is shown for selection and sent with the
 * receipt. The invoice amount is held as a whole-number string (it is parsed as an int when the
 * receipt is built), and the payable amount is the amount being paid against this invoice. Only
 * rows whose flag is 1 are sent.
 */
public class InvoiceDetailsModelSubmit extends InvoiceDetailsModel {
}
