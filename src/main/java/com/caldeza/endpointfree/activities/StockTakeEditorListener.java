package com.caldeza.endpointfree.activities;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * One editor action listener for three StockTakeActivity fields. Returning true consumes the IME
 * action.
 */
public final class StockTakeEditorListener
implements TextView.OnEditorActionListener {
    public final int mode;
    public final StockTakeActivity activity;

    public StockTakeEditorListener(StockTakeActivity stockTakeActivity, int n) {
        this.mode = n;
        this.activity = stockTakeActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                return StockTakeActivity.onFirstFieldEditorAction(this.activity, textView, n, keyEvent);
            }
            case 1: {
                return StockTakeActivity.onSecondFieldEditorAction(this.activity, textView, n, keyEvent);
            }
            // Any mode other than 0 or 1 goes to the third field.
            default: {
                return StockTakeActivity.onThirdFieldEditorAction(this.activity, textView, n, keyEvent);
            }
        }
    }
}
