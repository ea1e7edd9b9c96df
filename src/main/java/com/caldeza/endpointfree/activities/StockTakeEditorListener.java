/*
 * Editor-action listener that forwards an IME action from a text field to one of three static
 * StockTakeActivity handlers, picked by the mode fixed at construction, and returns that handler's
 * result.
 */
package com.caldeza.endpointfree.activities;

import android.view.KeyEvent;
import android.widget.TextView;

public final class StockTakeEditorListener
implements TextView.OnEditorActionListener {
    public final int mode;
    public final StockTakeActivity activity;

    public StockTakeEditorListener(StockTakeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                // The returned boolean goes back to the framework, where true marks the action as
                // handled.
                return StockTakeActivity.onBarcodeFieldEditorAction(this.activity, textView, actionId, keyEvent);
            }
            case 1: {
                return StockTakeActivity.onQtyFieldEditorAction(this.activity, textView, actionId, keyEvent);
            }
            // Any mode other than 0 or 1 goes to the location field.
            default: {
                return StockTakeActivity.onLocationFieldEditorAction(this.activity, textView, actionId, keyEvent);
            }
        }
    }
}
