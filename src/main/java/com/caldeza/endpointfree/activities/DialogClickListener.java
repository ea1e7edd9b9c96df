/*
 * Routes a dialog button press to one of several static activity handlers, chosen by the mode
 * fixed at construction, and passes the dialog and pressed button through unchanged.
 */
package com.caldeza.endpointfree.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

public final class DialogClickListener
implements DialogInterface.OnClickListener {
    public final int mode;
    public final AppCompatActivity activity;

    public DialogClickListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Modes 0 to 2 cast the activity to StockTakeActivity and every other mode casts it to
        // MainActivity, so the mode must match the activity's real class or the cast throws
        // ClassCastException.
        switch (this.mode) {
            case 0: {
                StockTakeActivity.onClearConfirmed((StockTakeActivity)this.activity, dialog, which);
                return;
            }
            case 1: {
                StockTakeActivity.onSaveAndExitClick((StockTakeActivity)this.activity, dialog, which);
                return;
            }
            case 2: {
                StockTakeActivity.onExitWithoutSavingClick((StockTakeActivity)this.activity, dialog, which);
                return;
            }
            default: {
                MainActivity.onDialogButtonClick((MainActivity)this.activity, dialog, which);
                return;
            }
        }
    }
}
