/*
 * Loads one saved data file at a time into a record list that both the recycler view and the
 * summary read from. onCreate binds the views and gives the shared records list to the adapter,
 * then calls loadFileList. That method fills the spinner and installs a listener that calls
 * loadFile for each selection. loadFile refills records in place, notifies the adapter, and calls
 * updateSummary, which derives every summary line from that same list. The adapter therefore has
 * to exist before any file is loaded.
 */
package com.caldeza.endpointfree.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldeza.endpointfree.R;
import com.caldeza.endpointfree.common.CsvHelper;
import com.caldeza.endpointfree.common.FileHelper;
import com.caldeza.endpointfree.model.ScanRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Report viewer.
 * <p>
 * A spinner picks one of the saved data files; the lines after its
 * "Barcode" header row are listed, together with the line count, the total
 * units, the item with the highest total and the date range of the scans.
 */

public final class ReportActivity extends AppCompatActivity {

    /**
     * Spinner positions index straight into this list, so it must keep the same order as the names
     * given to the spinner.
     */
    private final List<File> allFiles = new ArrayList<>();
    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old rows.
     */
    private final List<ScanRecord> records = new ArrayList<>();
    private ReportAdapter adapter;
    private Spinner spinnerFiles;
    private TextView tvSummary;
    private TextView tvTopBarcode;
    private TextView tvDateRange;
    private RecyclerView rvRecords;
    private Button btnShare;
    private Button btnBack;
    private TextView tvEmpty;
    private File currentFile;

    private void loadFile(File file) {
        currentFile = file;
        records.clear();

        try {
            final List<String> rawLines = new ArrayList<>();

            // Try-with-resources closes the stream even when reading throws; bytes are decoded as
            // UTF-8.
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String raw;

                while ((raw = reader.readLine()) != null) {
                    rawLines.add(raw);
                }
            }

            boolean pastHeader = false;

            for (final String line : rawLines) {
                // The match includes the quotes and ignores surrounding whitespace, so an unquoted
                // header never matches and no rows load; any later header line is skipped as well.
                if (trim(line).startsWith("\"Barcode\"")) {
                    pastHeader = true;
                    continue;
                }

                // Preamble lines before the header and blank lines after it are dropped.
                if (!pastHeader || isBlank(line)) {
                    continue;
                }

                final List<String> parts = CsvHelper.INSTANCE.parseCsvLine(line);

                // Rows with fewer than three fields are dropped, so fields 0 to 2 always exist
                // here, while fields 3 to 7 default to empty. Count fields that are not integers
                // become 1, e.g. ABC,2,x gives ABC, 2, 1.
                if (parts.size() >= 3) {
                    records.add(new ScanRecord(
                        parts.size() > 0 ? parts.get(0) : "",
                        parseIntOr(parts.size() > 1 ? parts.get(1) : "1", 1),
                        parseIntOr(parts.size() > 2 ? parts.get(2) : "1", 1),
                        parts.size() > 3 ? parts.get(3) : "",
                        parts.size() > 4 ? parts.get(4) : "",
                        parts.size() > 5 ? parts.get(5) : "",
                        parts.size() > 6 ? parts.get(6) : "",
                        parts.size() > 7 ? parts.get(7) : ""));
                }
            }
        } catch (final Exception ignored) {
            // An unreadable file leaves whatever was parsed so far.
        }

        // Runs even after a read failure, so the view always matches the cleared or partly filled
        // list.
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    private void updateSummary() {
        final int total = records.size();
        int totalUnits = 0;

        for (final ScanRecord r : records) {
            // Sums each record's total count, not the line count held in total.
            totalUnits += r.getTotalCount();
        }

        ScanRecord topItem = null;

        for (final ScanRecord r : records) {
            // The strict comparison keeps the first record among equal totals; with no records
            // topItem stays null and "No data" is shown.
            if (topItem == null || r.getTotalCount() > topItem.getTotalCount()) {
                topItem = r;
            }
        }

        final List<String> dates = new ArrayList<>();

        for (final ScanRecord r : records) {
            dates.add(r.getDateStamp());
        }

        // Holds the non-blank stamps with duplicates; the LinkedHashSet below removes duplicates
        // while keeping first-seen order.
        final List<String> uniqueDates = new ArrayList<>();

        for (final String d : dates) {
            if (!isBlank(d)) {
                uniqueDates.add(d);
            }
        }

        final List<String> distinct = new ArrayList<>(new LinkedHashSet<>(uniqueDates));
        tvSummary.setText("Lines: " + total + "   ·   Total Units: " + totalUnits);
        tvTopBarcode.setText(topItem != null
            ? "Top item: " + topItem.getBarcode() + "  (" + topItem.getTotalCount() + " units)"
            : "No data");

        String date = "";

        if (!distinct.isEmpty()) {
            if (distinct.size() == 1) {
                date = "Date: " + distinct.get(0);
            } else {
                // Strings compare by text, so earliest and latest follow time order only for
                // formats whose text order matches it, such as year first with zero padding.
                final String earliest = Collections.min(distinct);
                final String latest = Collections.max(distinct);
                date = "Dates: " + earliest + " → " + latest;
            }
        }

        // An empty string clears the range left over from the previously loaded file.
        tvDateRange.setText(date);
        btnShare.setEnabled(!records.isEmpty());
    }

    private void loadFileList() {
        allFiles.clear();
        allFiles.addAll(FileHelper.INSTANCE.listDataFiles(this));

        // Returning before the listener is set means loadFile never runs, so the summary views
        // keep their layout text.
        if (allFiles.isEmpty()) {
            spinnerFiles.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            btnShare.setEnabled(false);
            return;
        }

        tvEmpty.setVisibility(View.GONE);
        final List<String> names = new ArrayList<>();

        for (final File f : allFiles) {
            names.add(f.getName());
        }

        final ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(
            this, R.layout.spinner_item, names);
        spinAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerFiles.setAdapter(spinAdapter);

        spinnerFiles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                    final AdapterView<?> p,
                    final View         v,
                    final int          pos,
                    final long         id) {
                    loadFile(allFiles.get(pos));
                }

                @Override
                public void onNothingSelected(final AdapterView<?> p) {
                }
            });

        // Selects the first file; the spinner then reports that selection to the listener, which
        // loads it without a tap.
        spinnerFiles.setSelection(0);
    }

    /**
     * Only shows a long toast pointing the user to USB retrieval; no file is sent anywhere.
     */
    static void onShareClick(final ReportActivity activity, final View view) {
        Toast.makeText(
            activity,
            "File saved to device storage.\n"
                + "Connect via USB cable to retrieve it on your PC.",
            Toast.LENGTH_LONG).show();
    }

    static void onBackClick(final ReportActivity activity, final View view) {
        activity.finish();
    }

    /** Parses a decimal integer, or returns the fallback when the text is not one. */
    private static int parseIntOr(final String text, final int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (final NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Also accepts Unicode space characters such as the no-break space, which
     * Character.isWhitespace alone rejects.
     */
    private static boolean isWhitespaceChar(final char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** True when the text is empty or consists only of whitespace. */
    private static boolean isBlank(final CharSequence text) {
        // Empty text skips the loop and counts as blank.
        for (int i = 0; i < text.length(); i++) {
            if (!isWhitespaceChar(text.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unlike String.trim, strips the same Unicode spaces that isWhitespaceChar accepts; all-blank
     * text yields an empty string.
     */
    private static String trim(final String text) {
        int start = 0;
        int end = text.length();

        while (start < end && isWhitespaceChar(text.charAt(start))) {
            start++;
        }

        while (end > start && isWhitespaceChar(text.charAt(end - 1))) {
            end--;
        }

        return text.substring(start, end);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        spinnerFiles = findViewById(R.id.spinnerFiles);
        tvSummary = findViewById(R.id.tvSummary);
        tvTopBarcode = findViewById(R.id.tvTopBarcode);
        tvDateRange = findViewById(R.id.tvDateRange);
        rvRecords = findViewById(R.id.rvRecords);
        btnShare = findViewById(R.id.btnShare);
        btnBack = findViewById(R.id.btnBack);
        tvEmpty = findViewById(R.id.tvEmpty);

        // Created before loadFileList runs, because loadFile calls notifyDataSetChanged on it.
        adapter = new ReportAdapter(records);
        rvRecords.setLayoutManager(new LinearLayoutManager(this));
        rvRecords.setAdapter(adapter);

        btnBack.setOnClickListener(view -> onBackClick(this, view));
        btnShare.setOnClickListener(view -> onShareClick(this, view));
        loadFileList();
    }
}
