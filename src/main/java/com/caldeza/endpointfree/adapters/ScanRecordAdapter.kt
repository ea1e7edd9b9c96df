/*
 * Shows scan records in a RecyclerView with one row per distinct barcode. A barcode not yet
 * present is inserted at the top, while a repeat scan updates the existing row in place by adding
 * the scanned quantity to its running total. Each change sends the matching notify call so only
 * the affected rows are redrawn. Totals for lines and units are computed from the list on demand.
 */
package com.caldeza.endpointfree.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.endpointfree.R
import com.caldeza.endpointfree.model.ScanRecord

class ScanRecordAdapter(
    private val records: MutableList<ScanRecord> = mutableListOf()
) : RecyclerView.Adapter<ScanRecordAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvBarcode: TextView  = view.findViewById(R.id.tvBarcode)
        val tvQty:     TextView  = view.findViewById(R.id.tvQty)
        val tvTotal:   TextView  = view.findViewById(R.id.tvTotal)
        val tvLocation: TextView = view.findViewById(R.id.tvLocation)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_scan_record, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = records[position]
        holder.tvBarcode.text  = item.barcode
        holder.tvQty.text      = item.quantity.toString()
        holder.tvTotal.text    = item.totalCount.toString()
        // A blank location is shown as a dash so the column is never empty.
        holder.tvLocation.text = item.location.ifBlank { "—" }
    }

    override fun getItemCount() = records.size

    /**
     * Returns the stored record: the existing instance when the barcode repeats, otherwise the
     * argument itself.
     */
    fun addOrAccumulate(record: ScanRecord): ScanRecord {
        val idx = records.indexOfFirst { it.barcode == record.barcode }
        return if (idx >= 0) {
            // Already scanned — add qty to total
            records[idx].totalCount += record.quantity
            records[idx].quantity = record.quantity
            notifyItemChanged(idx)
            records[idx]
        } else {
            // New barcode
            records.add(0, record)
            notifyItemInserted(0)
            record
        }
    }

    /**
     * Replaces the row that has the same barcode; a barcode not in the list is ignored.
     */
    fun updateRecord(record: ScanRecord) {
        val idx = records.indexOfFirst { it.barcode == record.barcode }
        if (idx >= 0) {
            records[idx] = record
            notifyItemChanged(idx)
        }
    }

    fun clear() {
        records.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so callers cannot change the adapter's list through it.
     */
    fun getAll(): List<ScanRecord> = records.toList()

    /**
     * Counts distinct barcodes, while totalUnits sums every record's accumulated total.
     */
    fun totalLines(): Int = records.size
    fun totalUnits(): Int = records.sumOf { it.totalCount }
}
