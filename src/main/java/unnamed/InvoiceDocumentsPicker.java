/*
 * Shared state for the invoice_documents handler; pending holds a result while a pick waits for
 * the picker.
 */
package unnamed;

import cz.zalrobex.feba_mont.MainActivity;

/** State of the invoice_documents channel: the activity, the picker's launcher and the open pick's result. */
public final class InvoiceDocumentsPicker {
    public MainActivity activity;
    public t2 launcher;
    public c80 pending;
}
