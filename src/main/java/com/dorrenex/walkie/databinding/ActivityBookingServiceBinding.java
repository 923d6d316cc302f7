/*
 * Holds typed references to the booking-service layout's six views: a list, a progress bar, empty
 * and summary texts, and a scrollable row of time chips. inflate builds the layout and hands its
 * root to bind, and bind may also be used on a tree inflated elsewhere. bind finds each view by ID
 * under that root, and either returns a fully populated binding or throws naming the first missing
 * ID.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityBookingServiceBinding implements ViewBinding {
    /**
     * Returned by getRoot; every other field was found beneath this view.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView empty;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView summary;

    @NonNull
    public final LinearLayout timeChips;

    @NonNull
    public final HorizontalScrollView timeScroller;

    /**
     * Private, and called only once bind has confirmed every view exists.
     */
    private ActivityBookingServiceBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
            @NonNull RecyclerView list, @NonNull ProgressBar progress, @NonNull TextView summary,
            @NonNull LinearLayout timeChips, @NonNull HorizontalScrollView timeScroller) {
        this.rootView = rootView;
        this.empty = empty;
        this.list = list;
        this.progress = progress;
        this.summary = summary;
        this.timeChips = timeChips;
        this.timeScroller = timeScroller;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBookingServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBookingServiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the layout root is what bind receives, whatever the
        // value of attachToParent.
        View root = inflater.inflate(R.layout.activity_booking_service, parent, false);
        // A null parent combined with attachToParent true is not supported, because addView is
        // called on parent directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBookingServiceBinding bind(@NonNull View rootView) {
        int id;
        // IDs such as empty, list and progress are searched only under this root, so the same
        // names in other layouts do not interfere. The first null result breaks out of the block.
        missingId: {
            id = R.id.empty;
            TextView empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.summary;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }

            id = R.id.timeChips;
            LinearLayout timeChips = ViewBindings.findChildViewById(rootView, id);
            if (timeChips == null) {
                break missingId;
            }

            id = R.id.timeScroller;
            HorizontalScrollView timeScroller = ViewBindings.findChildViewById(rootView, id);
            if (timeScroller == null) {
                break missingId;
            }

            // Requires the layout root to be a LinearLayout; otherwise this cast throws.
            return new ActivityBookingServiceBinding((LinearLayout) rootView, empty, list, progress,
                    summary, timeChips, timeScroller);
        }
        // For example, if only timeScroller is missing, the five earlier lookups pass, id ends as
        // R.id.timeScroller, and that name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
