/*
 * Key listener that forwards a key event from a field to one of three static StockTakeActivity
 * handlers, picked by the mode fixed at construction, with mode 0 for the barcode field and 1 for
 * quantity.
 */
package com.caldeza.endpointfree.activities;

import android.view.KeyEvent;
import android.view.View;

public final class StockTakeKeyListener
implements View.OnKeyListener {
    public final int mode;
    public final StockTakeActivity activity;

    public StockTakeKeyListener(StockTakeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                // A true result from the handler consumes the key, so the view does not process it
                // further.
                return StockTakeActivity.onBarcodeFieldKey(this.activity, view, keyCode, keyEvent);
            }
            case 1: {
                return StockTakeActivity.onQtyFieldKey(this.activity, view, keyCode, keyEvent);
            }
            // Any mode other than 0 or 1 goes to the location field.
            default: {
                return StockTakeActivity.onLocationFieldKey(this.activity, view, keyCode, keyEvent);
            }
        }
    }
}
