/*
 * Settings screen for counting. It fills a name field, a session-title field and a scan-mode
 * spinner from the shared configuration. On save it writes the edited values back to that
 * configuration, persists them through the preferences store and closes. The spinner shows the
 * labels of scanModes, and a parallel key list built in the same order maps the selected position
 * back to the stored key.
 */
package com.caldeza.endpointfree.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.caldeza.endpointfree.R;
import com.caldeza.endpointfree.common.AppPreferences;
import com.caldeza.endpointfree.common.GlobalState;
import com.caldeza.endpointfree.model.AppSettings;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ScanModeActivity
extends AppCompatActivity {
    private Button btnBack;
    private Button btnSave;
    /**
     * Each pair is a stored key and the label shown for it; the order here fixes the spinner
     * positions.
     */
    private final List<Pair<String, String>> scanModes = CollectionsKt.listOf(new Pair<>("BARCODE_ONLY", "Barcode \u2192 +1 auto"), new Pair<>("BARCODE_QTY", "Barcode \u2192 Qty entry"));
    private Spinner spinnerScanMode;
    private EditText etFunctionName;
    private EditText etSessionTitle;

    public static void onSaveClick(ScanModeActivity scanModeActivity, List<String> modeKeys, View view) {
        ScanModeActivity.saveSettings(scanModeActivity, modeKeys, view);
    }

    /**
     * Closes without saving, so edits on screen are dropped.
     */
    private static final void closeScreen(ScanModeActivity scanModeActivity, View view) {
        scanModeActivity.finish();
    }

    private static final void saveSettings(ScanModeActivity scanModeActivity, List<String> modeKeys, View view) {
        AppSettings config = GlobalState.INSTANCE.getConfig();
        // Trimmed first, so a name of only spaces counts as blank.
        String functionName = StringsKt.trim(scanModeActivity.etFunctionName.getText().toString()).toString();
        // A blank name falls back to the default function name
        config.setCountFunctionName(StringsKt.isBlank(functionName) ? "Stock Take" : functionName);
        // The session title is trimmed but may be saved empty.
        config.setSessionTitle(StringsKt.trim(scanModeActivity.etSessionTitle.getText().toString()).toString());
        // The spinner position indexes the key list, which was built in the same order as the
        // labels; for example, position 1 stores BARCODE_QTY.
        config.setScanOrderMode(modeKeys.get(scanModeActivity.spinnerScanMode.getSelectedItemPosition()));
        // Location recording is switched off on every save from this screen.
        config.setRecordLocation(false);
        // Written out only after all fields are set, so one save holds the whole edit.
        AppPreferences.INSTANCE.save(scanModeActivity, config);
        Toast.makeText(scanModeActivity, scanModeActivity.getString(R.string.toast_scan_mode_saved), Toast.LENGTH_SHORT).show();
        scanModeActivity.finish();
    }

    public static void onBackClick(ScanModeActivity scanModeActivity, View view) {
        ScanModeActivity.closeScreen(scanModeActivity, view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_scan_mode);
        this.etFunctionName = this.findViewById(R.id.etFunctionName);
        this.etSessionTitle = this.findViewById(R.id.etSessionTitle);
        this.spinnerScanMode = this.findViewById(R.id.spinnerScanMode);
        this.btnSave = this.findViewById(R.id.btnSave);
        this.btnBack = this.findViewById(R.id.btnBack);
        // Keys and labels are split into two lists by position, so index i in one matches index i
        // in the other.
        ArrayList<String> modeKeys = new ArrayList<>(this.scanModes.size());
        for (Pair<String, String> option : this.scanModes) {
            modeKeys.add(option.getFirst());
        }
        ArrayList<String> modeLabels = new ArrayList<>(this.scanModes.size());
        for (Pair<String, String> option : this.scanModes) {
            modeLabels.add(option.getSecond());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, modeLabels);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        this.spinnerScanMode.setAdapter(adapter);
        AppSettings config = GlobalState.INSTANCE.getConfig();
        String countFunctionName = config.getCountFunctionName();
        // A blank stored name shows the default in the field, matching the fallback applied on
        // save.
        this.etFunctionName.setText(StringsKt.isBlank(countFunctionName) ? "Stock Take" : countFunctionName);
        this.etSessionTitle.setText(config.getSessionTitle());
        int index = modeKeys.indexOf(config.getScanOrderMode());
        // Unknown stored modes select the first entry
        this.spinnerScanMode.setSelection(index < 0 ? 0 : index);
        // The listener captures modeKeys, so save maps positions with the same list the spinner
        // was built from.
        this.btnSave.setOnClickListener(v -> onSaveClick(this, modeKeys, v));
        this.btnBack.setOnClickListener(v -> onBackClick(this, v));
    }
}
