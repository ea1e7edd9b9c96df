package com.caldeza.endpointfree.activities;

/**
 * One Runnable type serving two MainActivity tasks, chosen by mode.
 */
public final class MainActivityTask
implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int n) {
        this.mode = n;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MainActivity.runFirstTask(this.activity);
                return;
            }
            // Any mode other than 0 runs the second task.
            default: {
                MainActivity.runSecondTask(this.activity);
                return;
            }
        }
    }
}
