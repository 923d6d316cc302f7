package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/**
 * ViewBinding pour le contenu de la boîte de dialogue "Période" :
 * deux boutons pour le début et la fin de la période.
 */
public final class DialogReceptionPeriodBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button periodEnd;

    @NonNull
    public final Button periodStart;

    private DialogReceptionPeriodBinding(@NonNull LinearLayout rootView, @NonNull Button periodEnd,
            @NonNull Button periodStart) {
        this.rootView = rootView;
        this.periodEnd = periodEnd;
        this.periodStart = periodStart;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogReceptionPeriodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogReceptionPeriodBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_reception_period, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogReceptionPeriodBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            id = R.id.periodEnd;
            Button periodEnd = ViewBindings.findChildViewById(rootView, id);
            if (periodEnd == null) {
                break missingId;
            }

            id = R.id.periodStart;
            Button periodStart = ViewBindings.findChildViewById(rootView, id);
            if (periodStart == null) {
                break missingId;
            }

            return new DialogReceptionPeriodBinding((LinearLayout) rootView, periodEnd, periodStart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
