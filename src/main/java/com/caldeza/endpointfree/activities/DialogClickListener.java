package com.caldeza.endpointfree.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One dialog listener shared by two activities; the mode chooses both the handler and the cast of
 * the activity.
 */
public final class DialogClickListener
implements DialogInterface.OnClickListener {
    public final int mode;
    public final AppCompatActivity activity;

    public DialogClickListener(AppCompatActivity appCompatActivity, int n) {
        this.mode = n;
        this.activity = appCompatActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Modes 0 to 2 require a StockTakeActivity and any other mode a MainActivity; a mismatch
        // throws ClassCastException when clicked.
        switch (this.mode) {
            case 0: {
                StockTakeActivity.onFirstDialogClick((StockTakeActivity)this.activity, dialogInterface, n);
                return;
            }
            case 1: {
                StockTakeActivity.onSecondDialogClick((StockTakeActivity)this.activity, dialogInterface, n);
                return;
            }
            case 2: {
                StockTakeActivity.onThirdDialogClick((StockTakeActivity)this.activity, dialogInterface, n);
                return;
            }
            default: {
                MainActivity.onDialogButtonClick((MainActivity)this.activity, dialogInterface, n);
                return;
            }
        }
    }
}
