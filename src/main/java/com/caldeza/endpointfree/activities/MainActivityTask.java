/*
 * A Runnable that calls one of two static MainActivity routines on the stored activity, picked by
 * the mode fixed at construction, so one class can serve as either task.
 */
package com.caldeza.endpointfree.activities;

public final class MainActivityTask
implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Mode 0 runs the folder-creation routine.
            case 0: {
                MainActivity.runCreateFolders(this.activity);
                return;
            }
            // Any mode other than 0 refreshes the dashboard data.
            default: {
                MainActivity.runRefreshDashboardData(this.activity);
                return;
            }
        }
    }
}
