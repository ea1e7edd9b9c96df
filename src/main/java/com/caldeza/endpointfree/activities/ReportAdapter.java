/*
 * Binds a list of scan records into RecyclerView rows. Each row shows the barcode, total count,
 * location, and date and time. It also shows a horizontal bar whose width is that record's count
 * relative to the largest count in the list.
 */
package com.caldeza.endpointfree.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldeza.endpointfree.R;
import com.caldeza.endpointfree.model.ScanRecord;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class ReportAdapter
extends RecyclerView.Adapter<ReportAdapter.VH> {
    /**
     * Stored by reference, not copied, so rows show whatever this list holds at the moment they
     * bind.
     */
    private final List<ScanRecord> records;

    public ReportAdapter(List<ScanRecord> list) {
        this.records = list;
    }

    // Largest total count among the records, or 1 when there are none.
    private final int maxCount() {
        Integer max;
        Iterator<ScanRecord> iterator = this.records.iterator();
        if (!iterator.hasNext()) {
            max = null;
        } else {
            Integer best = iterator.next().getTotalCount();
            while (iterator.hasNext()) {
                Integer candidate = iterator.next().getTotalCount();
                // Only a strictly larger count replaces the best, so ties keep the earlier one;
                // for example, counts 3, 7, 5 give 7.
                if (best.compareTo(candidate) < 0) {
                    best = candidate;
                }
            }
            max = best;
        }
        if (max == null) {
            return 1;
        }
        return max;
    }

    // Scales the bar to the parent's width; never narrower than 4 px.
    private static final void scaleBar(VH holder, float ratio) {
        ViewParent viewParent = holder.getVBar().getParent();
        View parentView = viewParent instanceof View ? (View)viewParent : null;
        // Falls back to 200 px when the bar's parent is not a View.
        int parentWidth = parentView != null ? parentView.getWidth() : 200;
        ViewGroup.LayoutParams layoutParams = holder.getVBar().getLayoutParams();
        // For example, a 600 px parent and ratio 0.5 give 300 px, while ratio 0.005 gives 3 px,
        // which is raised to the 4 px floor.
        int barWidth = (int)(parentWidth * ratio);
        layoutParams.width = barWidth < 4 ? 4 : barWidth;
        holder.getVBar().setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ScanRecord scanRecord = this.records.get(position);
        // Recomputed on every bind by scanning all records.
        int maxCount = this.maxCount();
        holder.getTvBarcode().setText(scanRecord.getBarcode());
        holder.getTvTotal().setText(String.valueOf(scanRecord.getTotalCount()));
        String location = scanRecord.getLocation();
        CharSequence locationText = location;
        // A location of only spaces is shown as empty text.
        if (StringsKt.isBlank(location)) {
            locationText = "";
        }
        holder.getTvLocation().setText(locationText);
        holder.getTvDate().setText(scanRecord.getDateStamp() + ' ' + scanRecord.getTimeStamp());
        // For example, a count of 5 with a maximum of 20 gives ratio 0.25; a maximum of zero or
        // less gives ratio 0, which scaleBar then lifts to the 4 px minimum.
        float ratio = maxCount > 0 ? (float)scanRecord.getTotalCount() / maxCount : 0.0f;
        // Posting to the bar view defers the resize until after layout, so the parent's real width
        // is read instead of 0.
        holder.getVBar().post(() -> ReportAdapter.scaleBar(holder, ratio));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches and detaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_record, parent, false);
        return new VH(view);
    }

    /**
     * Holds each row's views, looked up once at creation, so binding does not repeat findViewById
     * calls.
     */
    public static final class VH
    extends RecyclerView.ViewHolder {
        private final TextView tvBarcode;
        private final TextView tvDate;
        private final TextView tvLocation;
        private final TextView tvTotal;
        private final View vBar;

        public VH(View view) {
            super(view);
            this.tvBarcode = view.findViewById(R.id.tvBarcode);
            this.tvTotal = view.findViewById(R.id.tvTotal);
            this.tvLocation = view.findViewById(R.id.tvLocation);
            this.tvDate = view.findViewById(R.id.tvDate);
            this.vBar = view.findViewById(R.id.vBar);
        }

        public final TextView getTvBarcode() {
            return this.tvBarcode;
        }

        public final TextView getTvDate() {
            return this.tvDate;
        }

        public final TextView getTvLocation() {
            return this.tvLocation;
        }

        public final TextView getTvTotal() {
            return this.tvTotal;
        }

        public final View getVBar() {
            return this.vBar;
        }
    }
}
