/*
 * Binds item_call_day, whose root is a single TextView used as a day heading between call rows. No
 * child lookup takes place: callDay and the root are the same view object, so changing callDay's
 * text changes the root.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrenex.walkie.R;

/**
 * ViewBinding pour un titre de jour (séparateur) dans la liste des appels.
 */
public final class ItemCallDayBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView callDay;

    private ItemCallDayBinding(@NonNull TextView rootView, @NonNull TextView callDay) {
        this.rootView = rootView;
        this.callDay = callDay;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCallDayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCallDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_call_day, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCallDayBinding bind(@NonNull View rootView) {
        // This check is the only guard against a null root, since no lookup by id runs before the
        // cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root doubles as callDay; a layout whose root is not a TextView throws a
        // ClassCastException here.
        TextView callDay = (TextView) rootView;

        return new ItemCallDayBinding((TextView) rootView, callDay);
    }
}
