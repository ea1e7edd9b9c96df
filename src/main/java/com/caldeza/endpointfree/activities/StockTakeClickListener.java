/*
 * Routes a button click to one of seven static StockTakeActivity handlers, based on the mode fixed
 * at construction, and passes the activity and the clicked view along.
 */
package com.caldeza.endpointfree.activities;

import android.view.View;

/**
 * One click listener for the StockTakeActivity buttons; mode 0 to 5 picks a handler and any other
 * value toggles the keyboard.
 */
public final class StockTakeClickListener
implements View.OnClickListener {
    public final int mode;
    public final StockTakeActivity activity;

    public StockTakeClickListener(StockTakeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The mode is fixed, so each button needs its own instance with the right number. A wrong
        // number calls another handler, and out-of-range numbers fall through to the keyboard
        // toggle.
        switch (this.mode) {
            case 0: {
                StockTakeActivity.onAddClick(this.activity, view);
                return;
            }
            case 1: {
                StockTakeActivity.onClearClick(this.activity, view);
                return;
            }
            case 2: {
                StockTakeActivity.onSaveClick(this.activity, view);
                return;
            }
            case 3: {
                StockTakeActivity.onReportClick(this.activity, view);
                return;
            }
            case 4: {
                StockTakeActivity.onBackClick(this.activity, view);
                return;
            }
            case 5: {
                StockTakeActivity.onCameraScanClick(this.activity, view);
                return;
            }
            // Negative modes also land here.
            default: {
                StockTakeActivity.onToggleKeyboardClick(this.activity, view);
                return;
            }
        }
    }
}
