/*
 * Click listener that sends a view click to one of two static ReportActivity handlers, chosen by
 * the mode set at construction: mode 0 goes to the back handler and any other mode to the share
 * handler.
 */
package com.caldeza.endpointfree.activities;

import android.view.View;

public final class ReportClickListener
implements View.OnClickListener {
    public final int mode;
    public final ReportActivity activity;

    public ReportClickListener(ReportActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ReportActivity.onBackClick(this.activity, view);
                return;
            }
            default: {
                ReportActivity.onShareClick(this.activity, view);
                return;
            }
        }
    }
}
