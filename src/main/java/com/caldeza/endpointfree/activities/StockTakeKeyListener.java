package com.caldeza.endpointfree.activities;

import android.view.KeyEvent;
import android.view.View;

/**
 * One key listener for three StockTakeActivity fields. Its return value tells Android whether the
 * key was consumed.
 */
public final class StockTakeKeyListener
implements View.OnKeyListener {
    public final int mode;
    public final StockTakeActivity activity;

    public StockTakeKeyListener(StockTakeActivity stockTakeActivity, int n) {
        this.mode = n;
        this.activity = stockTakeActivity;
    }

    @Override
    public final boolean onKey(View view, int n, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                return StockTakeActivity.onFirstFieldKey(this.activity, view, n, keyEvent);
            }
            case 1: {
                return StockTakeActivity.onSecondFieldKey(this.activity, view, n, keyEvent);
            }
            // Any mode other than 0 or 1 goes to the third field.
            default: {
                return StockTakeActivity.onThirdFieldKey(this.activity, view, n, keyEvent);
            }
        }
    }
}
