/*
 * Holds the views of one inflated dialog_situation_edit tree: a checkbox and three text fields,
 * all under a ScrollView root. A caller inflates through either factory method or passes its own
 * tree to bind. bind looks up the four children in order and fails on the first one that is
 * missing. Because every field is final and checked before construction, an instance always refers
 * to a complete set of views from the same tree.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class DialogSituationEditBinding implements ViewBinding {
    /**
     * The root is a ScrollView here, unlike the LinearLayout roots of the other dialogs, so bind's
     * cast requires the layout to keep a ScrollView at its top.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final CheckBox situationActive;

    @NonNull
    public final EditText titleAr;

    @NonNull
    public final EditText titleEn;

    @NonNull
    public final EditText titleFr;

    private DialogSituationEditBinding(@NonNull ScrollView rootView, @NonNull CheckBox situationActive,
            @NonNull EditText titleAr, @NonNull EditText titleEn, @NonNull EditText titleFr) {
        this.rootView = rootView;
        this.situationActive = situationActive;
        this.titleAr = titleAr;
        this.titleEn = titleEn;
        this.titleFr = titleFr;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSituationEditBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and no attaching: the caller gets a free-standing tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSituationEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent only decides whether addView is called afterwards; parent must be
        // non-null when it is true.
        View root = inflater.inflate(R.layout.dialog_situation_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSituationEditBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The checks follow the order situationActive, titleAr, titleEn, titleFr. A tree missing
        // both titleEn and titleFr reports titleEn, and the remaining lookup is skipped.
        missingId: {
            id = R.id.situationActive;
            CheckBox situationActive = ViewBindings.findChildViewById(rootView, id);
            if (situationActive == null) {
                break missingId;
            }

            id = R.id.titleAr;
            EditText titleAr = ViewBindings.findChildViewById(rootView, id);
            if (titleAr == null) {
                break missingId;
            }

            id = R.id.titleEn;
            EditText titleEn = ViewBindings.findChildViewById(rootView, id);
            if (titleEn == null) {
                break missingId;
            }

            id = R.id.titleFr;
            EditText titleFr = ViewBindings.findChildViewById(rootView, id);
            if (titleFr == null) {
                break missingId;
            }

            // The ScrollView cast runs only after all four children were found, so a root of the
            // wrong type surfaces as a ClassCastException, not as the missing-view exception.
            return new DialogSituationEditBinding((ScrollView) rootView, situationActive, titleAr, titleEn, titleFr);
        }
        // getResourceName resolves the id left by the failed step into a readable name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
