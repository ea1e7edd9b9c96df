package com.caldeza.endpointfree.activities;

import android.view.View;

/**
 * One click listener for the StockTakeActivity buttons; mode 0 to 5 picks a handler and any other
 * value runs the seventh.
 */
public final class StockTakeClickListener
implements View.OnClickListener {
    public final int mode;
    public final StockTakeActivity activity;

    public StockTakeClickListener(StockTakeActivity stockTakeActivity, int n) {
        this.mode = n;
        this.activity = stockTakeActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                StockTakeActivity.onFirstButtonClick(this.activity, view);
                return;
            }
            case 1: {
                StockTakeActivity.onSecondButtonClick(this.activity, view);
                return;
            }
            case 2: {
                StockTakeActivity.onThirdButtonClick(this.activity, view);
                return;
            }
            case 3: {
                StockTakeActivity.onFourthButtonClick(this.activity, view);
                return;
            }
            case 4: {
                StockTakeActivity.onFifthButtonClick(this.activity, view);
                return;
            }
            case 5: {
                StockTakeActivity.onSixthButtonClick(this.activity, view);
                return;
            }
            default: {
                StockTakeActivity.onSeventhButtonClick(this.activity, view);
                return;
            }
        }
    }
}
