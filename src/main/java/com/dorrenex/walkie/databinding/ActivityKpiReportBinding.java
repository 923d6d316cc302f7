/*
 * Binds the KPI report layout to typed fields: an empty-state text, a KpiReportView, a progress
 * bar and a scroll container. inflate creates the view tree, optionally adds it to a parent, then
 * hands the root to bind. bind resolves the four children in a fixed order and builds the object
 * only when all are present. getRoot returns the FrameLayout that holds them.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;
import com.dorrenex.walkie.ui.KpiReportView;

public final class ActivityKpiReportBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView empty;
    /**
     * The field type is the app's own view class. The lookup casts whatever view carries this ID
     * to that type.
     */
    @NonNull
    public final KpiReportView kpiReport;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final ScrollView scroll;

    /**
     * Only bind calls this, so no argument can be null.
     */
    private ActivityKpiReportBinding(@NonNull FrameLayout rootView,
                                     @NonNull TextView empty,
                                     @NonNull KpiReportView kpiReport,
                                     @NonNull ProgressBar progress,
                                     @NonNull ScrollView scroll) {
        this.rootView = rootView;
        this.empty = empty;
        this.kpiReport = kpiReport;
        this.progress = progress;
        this.scroll = scroll;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityKpiReportBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityKpiReportBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToRoot) {
        // Attaching is done by hand below so the returned root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.activity_kpi_report, parent, false);
        if (attachToRoot) {
            // Calling this with attachToRoot true but no parent throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityKpiReportBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.empty;
        TextView empty = ViewBindings.findChildViewById(rootView, id);
        if (empty == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.kpiReport;
        // findChildViewById is generic, so the view is cast to KpiReportView on assignment. A view
        // of another class under this ID throws ClassCastException, not the NullPointerException
        // below.
        KpiReportView kpiReport = ViewBindings.findChildViewById(rootView, id);
        if (kpiReport == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.scroll;
        ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
        if (scroll == null) {
            // The message uses getResourceName on the ID that failed, so it names the view in the
            // layout.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The order of the arguments matches the constructor's parameters, not the order in which
        // the views were looked up.
        return new ActivityKpiReportBinding((FrameLayout) rootView, empty, kpiReport, progress, scroll);
    }
}
