/*
 * Runs a stock-count screen that collects barcodes, turns them into counted records and writes
 * them to a per-session CSV file. Barcodes arrive from scanner broadcasts, the camera launcher, or
 * Enter and IME actions on the barcode field, and all of them pass through processBarcode.
 * processBarcode debounces them, then, depending on scanOrderMode, adds a record at once or waits
 * for a quantity, a location or a confirm press before triggerAdd calls addRecord. addRecord
 * merges the record into the adapter's list and appends it to outputFile, and saveData later
 * rewrites the whole file. loadConfig must run before prepareOutputFile, because the file name
 * uses the terminal number and session title, and the receiver is registered in onResume and
 * removed in onPause.
 */
package com.caldeza.endpointfree.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.caldeza.endpointfree.R
import com.caldeza.endpointfree.adapters.ScanRecordAdapter
import com.caldeza.endpointfree.common.CsvHelper
import com.caldeza.endpointfree.common.FileHelper
import com.caldeza.endpointfree.common.GlobalState
import com.caldeza.endpointfree.common.SoundManager
import com.caldeza.endpointfree.model.ScanRecord
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The screen state lives in the fields below and is shared by the input handlers, the broadcast
 * receiver, the camera result callback and the static entry points in the companion object.
 */
class StockTakeActivity : AppCompatActivity() {

    // ── Views ─────────────────────────────────────────────────────────────────
    private lateinit var tvTitle: TextView
    private lateinit var tvStatus: TextView
    private lateinit var tvItemCount: TextView
    private lateinit var tvTotalUnits: TextView
    private lateinit var tvModeLabel: TextView
    private lateinit var etBarcode: EditText
    private lateinit var panelQty: View
    private lateinit var etQty: EditText
    private lateinit var panelLocation: View
    private lateinit var etLocation: EditText
    private lateinit var rvRecords: RecyclerView
    private lateinit var btnAdd: Button
    private lateinit var btnClear: Button
    private lateinit var btnSave: Button
    private lateinit var btnReport: Button
    private lateinit var btnBack: Button
    /**
     * These two are nullable because findViewById returns null when the layout has no view with
     * that id, and every use goes through a safe call.
     */
    private var btnCameraScan: Button? = null
    private var btnToggleKeyboard: Button? = null

    // ── State ─────────────────────────────────────────────────────────────────
    private val scanRecords = mutableListOf<ScanRecord>()
    private lateinit var adapter: ScanRecordAdapter
    private var outputFile: File? = null
    /**
     * Set by each add and cleared by a successful save or a clear; handleBack asks before leaving
     * only while this is true and the list has lines.
     */
    private var saveRequired = false
    /**
     * Used only in BARCODE_CONFIRM, where it holds the scanned code until triggerAdd reads it
     * instead of the text field.
     */
    private var pendingBarcode = ""
    /**
     * The last processed code and its timestamp drive the debounce in processBarcode; addRecord
     * and triggerAdd reset both, so only a code that has not yet become a record can be debounced.
     */
    private var lastProcessedBarcode = ""
    private var lastProcessedTimeMs = 0L
    private val debounceMs = 300L   // ignore re-scan of same barcode within 300 ms
    /**
     * Tracks what this screen last asked the IME to do. It does not query the real keyboard state.
     */
    private var keyboardShown = false

    // ── Config (loaded from GlobalState) ─────────────────────────────────────
    private var scanOrderMode = "BARCODE_ONLY"
    private var recordLocation = false
    private var userName = ""
    private var userId = ""
    /**
     * These defaults hold only until loadConfig runs first thing in onCreate.
     */
    private var terminalNumber = "T001"
    private var sessionTitle = ""
    private var functionName = "Stock Take"

    // ── Broadcast receiver ────────────────────────────────────────────────────
    private val barcodeReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // The extra keys are tried in order, and the first one that is present wins. A
            // broadcast carrying none of them is dropped by the return. The value is trimmed
            // before use, so trailing CR or LF suffixes do not reach the debounce comparison.
            val data = intent.getStringExtra("value")
                ?: intent.getStringExtra("barcode_data")
                ?: intent.getStringExtra("com.symbol.datawedge.data_string")
                ?: intent.getStringExtra("com.honeywell.aidc.barcodedata")
                ?: intent.getStringExtra("SCAN_BARCODE1")
                ?: intent.getStringExtra("scannerdata")
                ?: intent.getStringExtra("barcodeData")
                ?: intent.getStringExtra("decode_msg")
                ?: intent.getStringExtra("data")
                ?: intent.getStringExtra("scanData")
                ?: intent.getStringExtra("barcode_string")
                ?: return
            processBarcode(data.trim())
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────────────────────────────────
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters here: the config feeds prepareOutputFile's file name and the title
        // that bindViews sets, every setup step needs bound views, and updateScreen needs the
        // adapter that setupRecyclerView creates.
        setContentView(R.layout.activity_stock_take)

        loadConfig()
        prepareOutputFile()
        bindViews()
        setupRecyclerView()
        setupBarcodeField()
        setupOtherFields()
        setupButtons()
        updateScreen()
        setupScanMode()
    }

    override fun onResume() {
        super.onResume()
        // Only the mode fields are refreshed here; the output file name and the title text keep
        // the values set in onCreate or at the last clear.
        loadConfig()        // pick up config changes
        setupScanMode()
        registerBarcodeReceiver()
        // Focus is posted so it runs after the layout pass, once setupScanMode and the window
        // focus change have settled. It goes where setupScanMode put it, the location field in
        // LOCATION_BARCODE_QTY.
        etBarcode.post {
            (if (scanOrderMode == "LOCATION_BARCODE_QTY") etLocation else etBarcode).requestFocus()
        }
    }

    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so a pause without a matching registration is ignored.
        try { unregisterReceiver(barcodeReceiver) } catch (_: Exception) {}
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Initialisation helpers
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Load all AppSettings fields into Activity-level properties in one shot.
     * Called in onCreate and onResume so config changes are always picked up.
     */
    private fun loadConfig() {
        val cfg = GlobalState.config
        scanOrderMode   = cfg.scanOrderMode
        recordLocation  = cfg.recordLocation
        userName        = cfg.userName
        userId          = cfg.userId
        terminalNumber  = cfg.terminalNumber
        sessionTitle    = cfg.sessionTitle
        // A blank count function name falls back to "Stock Take", which is then used for the
        // title, the ready status and the CSV header.
        functionName    = cfg.countFunctionName.ifBlank { "Stock Take" }
    }

    private fun bindViews() {
        tvTitle       = findViewById(R.id.tvTitle)
        tvStatus      = findViewById(R.id.tvStatus)
        tvItemCount   = findViewById(R.id.tvItemCount)
        tvTotalUnits  = findViewById(R.id.tvTotalUnits)
        tvModeLabel   = findViewById(R.id.tvModeLabel)
        etBarcode     = findViewById(R.id.etBarcode)
        panelQty      = findViewById(R.id.panelQty)
        etQty         = findViewById(R.id.etQty)
        panelLocation = findViewById(R.id.panelLocation)
        etLocation    = findViewById(R.id.etLocation)
        rvRecords     = findViewById(R.id.rvRecords)
        btnAdd        = findViewById(R.id.btnAdd)
        btnClear      = findViewById(R.id.btnClear)
        btnSave       = findViewById(R.id.btnSave)
        btnReport     = findViewById(R.id.btnReport)
        btnBack       = findViewById(R.id.btnBack)
        btnCameraScan      = findViewById(R.id.btnCameraScan)
        btnToggleKeyboard  = findViewById(R.id.btnToggleKeyboard)

        tvTitle.text = functionName
    }

    private fun setupRecyclerView() {
        adapter = ScanRecordAdapter(scanRecords)
        rvRecords.layoutManager = LinearLayoutManager(this)
        rvRecords.adapter       = adapter
    }

    private fun setupButtons() {
        btnAdd.setOnClickListener     { triggerAdd() }
        btnClear.setOnClickListener   { confirmClear() }
        btnSave.setOnClickListener    { saveData() }
        btnReport.setOnClickListener  { startActivity(Intent(this, ReportActivity::class.java)) }
        btnBack.setOnClickListener    { handleBack() }
        // The camera button is shown only when the device reports some camera, and it stays hidden
        // on devices with no camera.
        btnCameraScan?.visibility = if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) View.VISIBLE else View.GONE
        btnCameraScan?.setOnClickListener { startCameraScan() }
        btnToggleKeyboard?.setOnClickListener { toggleKeyboard() }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Barcode field — Enter / IME action handling and keyboard suppression
    // ─────────────────────────────────────────────────────────────────────────
    private fun setupBarcodeField() {
        // The quantity field is left out, so tapping it still brings up the soft keyboard for
        // typing a number, while the two scan targets stay clear of the IME.
        suppressKeyboard(etBarcode)
        suppressKeyboard(etLocation)

        // Enter key on the barcode field processes the typed barcode
        etBarcode.setOnKeyListener { _, keyCode, event -> onBarcodeKey(keyCode, event) }

        // IME search / next / done actions also process the typed barcode
        etBarcode.setOnEditorActionListener { _, actionId, _ -> onBarcodeEditorAction(actionId) }
    }

    /**
     * Uses onEnterKey, so a barcode typed or sent by a keyboard-wedge scanner is processed once,
     * on the Enter key's release.
     */
    private fun onBarcodeKey(keyCode: Int, event: KeyEvent): Boolean = onEnterKey(keyCode, event) {
        val b = etBarcode.text.toString().trim()
        if (b.isNotBlank()) processBarcode(b)
    }

    /**
     * Enter's ACTION_DOWN and ACTION_UP are both consumed, so the DOWN does not also become an
     * editor action; only the UP acts.
     */
    private fun onEnterKey(keyCode: Int, event: KeyEvent, act: () -> Unit): Boolean =
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Returning true for both halves of the Enter press consumes it, so the activity's
            // onKeyDown never sees Enter while a field that uses this helper has focus.
            if (event.action == KeyEvent.ACTION_UP) act()
            true
        } else false

    /**
     * SEARCH is accepted here but not on the qty and location fields, since IMEs may label the
     * barcode field's action key as search.
     */
    private fun onBarcodeEditorAction(actionId: Int): Boolean =
        if (actionId == EditorInfo.IME_ACTION_DONE ||
            actionId == EditorInfo.IME_ACTION_SEARCH ||
            actionId == EditorInfo.IME_ACTION_NEXT) {
            val b = etBarcode.text.toString().trim()
            if (b.isNotBlank()) processBarcode(b)
            true
        } else false

    private fun setupOtherFields() {
        etQty.setOnKeyListener { _, keyCode, event -> onQtyKey(keyCode, event) }
        etQty.setOnEditorActionListener { _, actionId, _ -> onQtyEditorAction(actionId) }

        etLocation.setOnKeyListener { _, keyCode, event -> onLocationKey(keyCode, event) }
        etLocation.setOnEditorActionListener { _, actionId, _ -> onLocationEditorAction(actionId) }
    }

    private fun onQtyKey(keyCode: Int, event: KeyEvent): Boolean = onEnterKey(keyCode, event, ::onQtyConfirmed)

    /**
     * Done or Next on the quantity field either moves to the location field or adds the record, as
     * onQtyConfirmed decides.
     */
    private fun onQtyEditorAction(actionId: Int): Boolean =
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
        { onQtyConfirmed(); true } else false

    private fun onLocationKey(keyCode: Int, event: KeyEvent): Boolean = onEnterKey(keyCode, event, ::triggerAdd)

    /**
     * Done or Next on the location field is the last step of the location modes and always tries
     * to add.
     */
    private fun onLocationEditorAction(actionId: Int): Boolean =
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
        { triggerAdd(); true } else false

    // ─────────────────────────────────────────────────────────────────────────
    // Scan mode
    // ─────────────────────────────────────────────────────────────────────────
    private fun setupScanMode() {
        // The mode table works out as follows: BARCODE_ONLY hides qty and Add, BARCODE_CONFIRM
        // hides qty but shows Add, and the three qty modes show both. The location panel also
        // appears in any mode when recordLocation is on.
        val showQty      = scanOrderMode in listOf(
            "BARCODE_QTY", "BARCODE_QTY_LOCATION", "LOCATION_BARCODE_QTY")
        val showLocation = scanOrderMode == "BARCODE_QTY_LOCATION" ||
                           scanOrderMode == "LOCATION_BARCODE_QTY" ||
                           recordLocation

        panelQty.visibility      = if (showQty)      View.VISIBLE else View.GONE
        panelLocation.visibility = if (showLocation) View.VISIBLE else View.GONE
        // Only the exact string BARCODE_ONLY hides Add, so an unrecognised mode gets the
        // barcode-only label but still shows the button.
        btnAdd.visibility        = if (scanOrderMode != "BARCODE_ONLY") View.VISIBLE else View.GONE

        tvModeLabel.text = when (scanOrderMode) {
            "BARCODE_ONLY"           -> getString(R.string.mode_barcode_only)
            "BARCODE_QTY"            -> getString(R.string.mode_barcode_qty)
            "BARCODE_CONFIRM"        -> getString(R.string.mode_barcode_confirm)
            "BARCODE_QTY_LOCATION"   -> getString(R.string.mode_barcode_qty_location)
            "LOCATION_BARCODE_QTY"   -> getString(R.string.mode_location_barcode_qty)
            else                     -> getString(R.string.mode_barcode_only)
        }

        // For LOCATION_BARCODE_QTY start with focus on location field
        if (scanOrderMode == "LOCATION_BARCODE_QTY") etLocation.requestFocus()
        else etBarcode.requestFocus()
    }

    /** True when the current mode or settings require a location for each record. */
    private fun needsLocation(): Boolean =
        scanOrderMode == "BARCODE_QTY_LOCATION" ||
        scanOrderMode == "LOCATION_BARCODE_QTY" ||
        recordLocation

    // ─────────────────────────────────────────────────────────────────────────
    // Barcode processing
    // ─────────────────────────────────────────────────────────────────────────
    private fun processBarcode(barcode: String) {
        // Debounce example: scanning "ABC" in BARCODE_QTY at 1000 ms and again at 1200 ms gives
        // 200 < 300, so the second scan only clears the field. The same scan at 1400 ms is
        // processed again and refills the qty field.
        if (barcode.isBlank()) return
        val now = System.currentTimeMillis()

        // ── Debounce: ignore rapid re-scans of the same barcode ───────────────
        if (barcode == lastProcessedBarcode && now - lastProcessedTimeMs < debounceMs) {
            etBarcode.text.clear()   // clear the field but don't re-process
            return
        }
        lastProcessedBarcode = barcode
        lastProcessedTimeMs  = now

        // LOCATION_BARCODE_QTY: if location field has focus, take the scan as location
        if (etLocation.isFocused && scanOrderMode == "LOCATION_BARCODE_QTY") {
            etLocation.setText(barcode)
            etBarcode.text.clear()          // empty field, ready for item barcode
            showStatus(getString(R.string.status_location_set, barcode))
            etBarcode.requestFocus()
            return
        }

        // Put barcode into the EditText so the user can see it.
        // Always call setText so even a re-scan updates the visible value.
        etBarcode.setText(barcode)

        // The location branch above returns before this point, so only item scans vibrate.
        SoundManager.vibrate(this)

        when (scanOrderMode) {

            "BARCODE_ONLY" -> {
                // addRecord resets the debounce state at once, so in this mode a quick second scan
                // of the same code always adds another unit.
                addRecord(barcode, qty = 1)
                // clear field after add so it is ready for the next scan
                etBarcode.text.clear()
                etBarcode.requestFocus()
            }

            "BARCODE_QTY",
            "BARCODE_QTY_LOCATION",
            "LOCATION_BARCODE_QTY" -> {
                // Pre-fill qty and move focus to the qty field
                etQty.setText(getString(R.string.default_qty))
                etQty.requestFocus()
                etQty.selectAll()
                showStatus(getString(R.string.status_barcode_enter_qty, barcode))
            }

            "BARCODE_CONFIRM" -> {
                // Wait for the Add button to confirm the pending barcode
                pendingBarcode = barcode
                showStatus(getString(R.string.status_pending_confirm, barcode))
                btnAdd.setText(R.string.btn_add_confirm)
            }
        }
    }

    private fun addRecord(barcode: String, qty: Int, location: String = "") {
        val now     = Date()
        // Locale.US keeps the digits and separators Latin whatever the device locale, so the
        // day/month/year and 24-hour time strings have a fixed shape in the CSV.
        val dateStr = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(now)
        val timeStr = SimpleDateFormat("HH:mm:ss",   Locale.US).format(now)

        // The quantity is passed for two constructor parameters, and the location is empty unless
        // triggerAdd supplied one.
        val record = ScanRecord(
            barcode,
            qty,
            qty,
            location,
            userName,
            userId,
            dateStr,
            timeStr
        )

        // ── Duplicate barcodes accumulate their qty ───────────────────────────
        val accumulated = adapter.addOrAccumulate(record)
        rvRecords.scrollToPosition(0)

        // Append the line to the per-session CSV immediately
        outputFile?.let { CsvHelper.appendRecord(it, accumulated) }
        // Each add marks the session as unsaved even though a line was appended, because only
        // saveData writes the merged totals.
        saveRequired = true
        updateCounts()

        showStatus(getString(R.string.status_scan_ok, barcode, qty, accumulated.totalCount))
        SoundManager.playOk()
        lastProcessedBarcode = ""
        lastProcessedTimeMs  = 0L
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Other actions
    // ─────────────────────────────────────────────────────────────────────────
    private fun onQtyConfirmed() {
        // needsLocation() is always true in these two modes, so the test comes down to the mode.
        // In BARCODE_QTY with recordLocation on, the record is added straight away, so any
        // location must be typed before the quantity is confirmed.
        if (needsLocation() && scanOrderMode in listOf(
                "BARCODE_QTY_LOCATION", "LOCATION_BARCODE_QTY")
        ) {
            etLocation.requestFocus()
            etLocation.selectAll()
            showStatus(getString(R.string.status_enter_location))
        } else {
            triggerAdd()
        }
    }

    private fun triggerAdd() {
        // In BARCODE_CONFIRM the field text is ignored and only the code stored by processBarcode
        // counts. In BARCODE_ONLY the field has already been cleared, so F2 there reports
        // scan-first unless something was typed without Enter.
        val barcode = if (scanOrderMode == "BARCODE_CONFIRM") pendingBarcode
                      else etBarcode.text.toString().trim()

        if (barcode.isBlank()) {
            showStatus(getString(R.string.status_scan_first), isError = true)
            etBarcode.requestFocus(); return
        }
        // Quantity parsing: "12" gives 12, while "0" and "-3" become 1, and "", "abc" and numbers
        // too large for an Int fail toIntOrNull and also become 1.
        val qty      = etQty.text.toString().toIntOrNull()?.let { if (it < 1) 1 else it } ?: 1
        // The location is read only when needsLocation() is true, so text left in a hidden or
        // optional location field is not recorded otherwise.
        val location = if (needsLocation()) etLocation.text.toString().trim() else ""

        addRecord(barcode, qty, location)

        etBarcode.text.clear()
        etQty.setText(getString(R.string.default_qty))
        // The location is cleared after every add, so in LOCATION_BARCODE_QTY each item needs its
        // location scanned again before its barcode.
        etLocation.text.clear()
        pendingBarcode = ""
        btnAdd.setText(R.string.btn_add)   // restore default label after confirm
        lastProcessedBarcode = ""
        lastProcessedTimeMs  = 0L

        if (scanOrderMode == "LOCATION_BARCODE_QTY") etLocation.requestFocus()
        else etBarcode.requestFocus()
    }

    private fun confirmClear() {
        AlertDialog.Builder(this, R.style.Theme_EndPointLite_Dialog)
            .setTitle(R.string.dialog_clear_title)
            .setMessage(R.string.dialog_clear_message)
            .setPositiveButton(R.string.btn_clear) { _, _ -> clearSession() }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    private fun clearSession() {
        // prepareOutputFile builds a fresh file name, so records after a clear go to a new file
        // and the previous session's file is left as it is.
        adapter.clear(); saveRequired = false
        prepareOutputFile(); updateCounts()
        lastProcessedBarcode = ""; lastProcessedTimeMs = 0L
        showStatus(getString(R.string.status_cleared))
        etBarcode.requestFocus()
    }

    private fun saveData() {
        // An empty list is reported as an error and nothing is written, so saveRequired keeps its
        // value.
        if (adapter.totalLines() == 0) {
            showStatus(getString(R.string.status_no_data_save), isError = true); return
        }
        try {
            // If no file has been prepared, one is created on demand, and every record from
            // adapter.getAll() is written with the header fields from the current config.
            val file = outputFile ?: run { prepareOutputFile(); outputFile!! }
            // Full rewrite so qty/location accumulations are saved correctly
            CsvHelper.writeRecords(file, adapter.getAll(), sessionTitle, userName, userId, functionName)
            saveRequired = false
            showStatus(getString(R.string.status_saved, file.name))
            Toast.makeText(this, R.string.toast_file_saved, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // Any write failure only updates the status and leaves saveRequired true, which
            // saveAndExit relies on.
            showStatus(getString(R.string.status_save_error, e.message), isError = true)
        }
    }

    private fun handleBack() {
        // The dialog gives three choices: save then exit, exit and discard, or cancel and stay.
        if (saveRequired && adapter.totalLines() > 0) {
            AlertDialog.Builder(this, R.style.Theme_EndPointLite_Dialog)
                .setTitle(R.string.dialog_unsaved_title)
                .setMessage(getString(R.string.dialog_unsaved_message, adapter.totalLines()))
                .setPositiveButton(R.string.dialog_save_exit)    { _, _ -> saveAndExit() }
                .setNegativeButton(R.string.dialog_exit_no_save) { _, _ -> finish() }
                .setNeutralButton(R.string.btn_cancel, null)
                .show()
        } else finish()
    }

    private fun saveAndExit() {
        saveData()
        // A failed save leaves saveRequired set, so the screen stays open with its error.
        if (!saveRequired) finish()
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Status / counters
    // ─────────────────────────────────────────────────────────────────────────
    private fun updateScreen() {
        updateCounts()
        // Runs once from onCreate to fill the counters and show the ready message with the
        // function name.
        showStatus(getString(R.string.status_ready, functionName))
    }

    private fun updateCounts() {
        // Both counters come from the adapter, so they reflect merged lines and summed units, not
        // the number of scans.
        tvItemCount.text  = getString(R.string.label_lines, adapter.totalLines())
        tvTotalUnits.text = getString(R.string.label_units, adapter.totalUnits())
    }

    private fun showStatus(message: String, isError: Boolean = false) {
        tvStatus.text = message
        // Every status message resets the colour, so an error colour lasts only until the next
        // normal message.
        tvStatus.setTextColor(getColor(if (isError) R.color.error_red else R.color.status_ok))
    }

    // ─────────────────────────────────────────────────────────────────────────
    // File helpers
    // ─────────────────────────────────────────────────────────────────────────
    private fun prepareOutputFile() {
        // The folder and file name come from FileHelper; the file itself is not created here, only
        // the File reference that adds and saves will use.
        val dir      = FileHelper.dataFolder(this)
        val fileName = FileHelper.newSessionFileName(terminalNumber, sessionTitle)
        outputFile   = File(dir, fileName)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Broadcast receiver
    // ─────────────────────────────────────────────────────────────────────────
    private fun registerBarcodeReceiver() {
        // One filter covers the actions used by several scanner services, and onReceive then looks
        // through their extra keys for the data.
        val filter = IntentFilter().apply {
            addAction("android.intent.action.SCANRESULT")
            addAction("com.symbol.datawedge.api.ACTION")
            addAction("com.honeywell.aidc.action.ACTION_AIDC_BARCODE")
            addAction("nlscan.action.SCANNER_RESULT")
            addAction("android.intent.action.DECODE_DATA")
            addAction("urovo.rcv.message")
            addAction("com.datalogic.decode.action.DECODE")
            addAction("com.bluebird.intent.action.BARCODE_SCAN")
            addAction("com.unitech.scanservice.action.UNITECH_SCAN")
            addAction("device.scan")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            // On API 33+ a dynamic receiver must declare whether it is exported. The scanner
            // service is an app of its own, so the receiver is exported to hear its broadcasts.
            registerReceiver(barcodeReceiver, filter, RECEIVER_EXPORTED)
        else
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(barcodeReceiver, filter)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Hardware key shortcuts
    // ─────────────────────────────────────────────────────────────────────────
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only keys that the focused view did not consume reach this method. Escape and F1 act
        // like the Back button, F2 acts like Add, and F3 acts like Save.
        return when (keyCode) {
            KeyEvent.KEYCODE_ESCAPE,
            KeyEvent.KEYCODE_F1 -> { handleBack();  true }
            KeyEvent.KEYCODE_F2 -> { triggerAdd();  true }
            KeyEvent.KEYCODE_F3 -> { saveData();    true }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    // Static entry points for the listener classes, each running what the matching lambda runs.
    companion object {
        /**
         * The View, DialogInterface, which and KeyEvent parameters are accepted only to fit
         * listener signatures; each call forwards just the activity and, where needed, the action
         * id or key code.
         */
        @JvmStatic fun onAddClick(a: StockTakeActivity, v: View) = a.triggerAdd()
        @JvmStatic fun onClearClick(a: StockTakeActivity, v: View) = a.confirmClear()
        @JvmStatic fun onSaveClick(a: StockTakeActivity, v: View) = a.saveData()
        @JvmStatic fun onReportClick(a: StockTakeActivity, v: View) = a.startActivity(Intent(a, ReportActivity::class.java))
        @JvmStatic fun onBackClick(a: StockTakeActivity, v: View) = a.handleBack()
        @JvmStatic fun onCameraScanClick(a: StockTakeActivity, v: View) = a.startCameraScan()
        @JvmStatic fun onToggleKeyboardClick(a: StockTakeActivity, v: View) = a.toggleKeyboard()
        @JvmStatic fun onBarcodeFieldEditorAction(a: StockTakeActivity, v: TextView, actionId: Int, e: KeyEvent?) = a.onBarcodeEditorAction(actionId)
        @JvmStatic fun onQtyFieldEditorAction(a: StockTakeActivity, v: TextView, actionId: Int, e: KeyEvent?) = a.onQtyEditorAction(actionId)
        @JvmStatic fun onLocationFieldEditorAction(a: StockTakeActivity, v: TextView, actionId: Int, e: KeyEvent?) = a.onLocationEditorAction(actionId)
        @JvmStatic fun onBarcodeFieldKey(a: StockTakeActivity, v: View, keyCode: Int, e: KeyEvent) = a.onBarcodeKey(keyCode, e)
        @JvmStatic fun onQtyFieldKey(a: StockTakeActivity, v: View, keyCode: Int, e: KeyEvent) = a.onQtyKey(keyCode, e)
        @JvmStatic fun onLocationFieldKey(a: StockTakeActivity, v: View, keyCode: Int, e: KeyEvent) = a.onLocationKey(keyCode, e)
        @JvmStatic fun onClearConfirmed(a: StockTakeActivity, d: DialogInterface, which: Int) = a.clearSession()
        @JvmStatic fun onSaveAndExitClick(a: StockTakeActivity, d: DialogInterface, which: Int) = a.saveAndExit()
        @JvmStatic fun onExitWithoutSavingClick(a: StockTakeActivity, d: DialogInterface, which: Int) = a.finish()
    }

    // ── Camera scan (independent of hardware trigger) ─────────────────────────
    private val cameraBarcodeLauncher = registerForActivityResult(
        ScanContract()
    ) { result: ScanIntentResult ->
        result.contents?.let { processBarcode(it.trim()) }
    }

    /**
     * All formats are accepted, so the barcode symbology set in the app settings is not applied to
     * camera scans.
     */
    private fun startCameraScan() {
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
            setPrompt(getString(R.string.camera_scan_prompt))
            setCameraId(0)
            // The camera beep is turned off; a successful add plays SoundManager.playOk instead.
            setBeepEnabled(false)
            setBarcodeImageEnabled(false)
            setOrientationLocked(false)
        }
        cameraBarcodeLauncher.launch(options)
    }

    private fun hideKeyboard(view: View) {
        // The flag is cleared even if no keyboard was showing, so a focus change into a scan field
        // also resets the toggle.
        keyboardShown = false
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showKeyboard(view: EditText) {
        // Focus is requested before the keyboard is shown. If the field gains focus here, its
        // suppressKeyboard listener runs its hide first, and showSoftInput then brings the
        // keyboard back.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        keyboardShown = true
    }

    private fun toggleKeyboard() {
        // keyboardShown is the toggle state: showKeyboard sets it, and hideKeyboard, which also
        // runs when a scan field takes focus, clears it.
        if (keyboardShown) hideKeyboard(etBarcode)
        else showKeyboard(etBarcode)
    }

    /**
     * Hide the soft keyboard whenever the given field gains focus, so the
     * field can receive scanner input without the IME covering the screen.
     */
    private fun suppressKeyboard(editText: EditText) {
        // This replaces any focus listener already set on the field, and it hides the IME only on
        // gaining focus, so a keyboard opened afterwards with toggleKeyboard stays up.
        editText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) hideKeyboard(view)
        }
    }
}
