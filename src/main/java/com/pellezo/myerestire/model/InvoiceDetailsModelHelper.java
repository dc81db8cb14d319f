package com.pellezo.myerestire.model;

/**
 * Working copy of an invoice row. Its payable amount is what the row currently adds to the
 * receipt total, so it follows the user's edits and is what comes off the total when the row is
 * deselected. The flag is 1 while the row is selected and 0 when it is not.
 */
public class InvoiceDetailsModelHelper extends InvoiceDetailsModel {
}
