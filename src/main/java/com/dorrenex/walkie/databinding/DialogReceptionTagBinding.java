/*
 * Binds the dialog_reception_tag layout and exposes two text views and three buttons, so dialog
 * code can show a state and its explanation and attach the three actions. Callers either inflate
 * through one of the two factory methods or pass an existing tree to bind; every path ends in
 * bind, which checks all five children before it builds anything. If any child is absent, no
 * binding is made at all, so code holding an instance can use every field without null checks.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/**
 * ViewBinding pour le contenu de la boîte de dialogue « Étiquette » :
 * état courant, explication et boutons « Ouvert », « Période » et « Enlever ».
 */
public final class DialogReceptionTagBinding implements ViewBinding {
    /**
     * bind casts the incoming root to LinearLayout, so a layout whose root is another type fails
     * with a ClassCastException rather than the missing-view message.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button tagAssignOpen;

    @NonNull
    public final Button tagAssignPeriod;

    @NonNull
    public final TextView tagExplain;

    @NonNull
    public final Button tagRemove;

    @NonNull
    public final TextView tagState;

    private DialogReceptionTagBinding(@NonNull LinearLayout rootView, @NonNull Button tagAssignOpen,
            @NonNull Button tagAssignPeriod, @NonNull TextView tagExplain, @NonNull Button tagRemove,
            @NonNull TextView tagState) {
        this.rootView = rootView;
        this.tagAssignOpen = tagAssignOpen;
        this.tagAssignPeriod = tagAssignPeriod;
        this.tagExplain = tagExplain;
        this.tagRemove = tagRemove;
        this.tagState = tagState;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogReceptionTagBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the caller receives a detached tree
        // whose root layout attributes were not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogReceptionTagBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView keeps the parent's layout parameters while
        // leaving attachment optional; attachToParent set to true with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.dialog_reception_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogReceptionTagBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Lookups run in this fixed order and stop at the first miss, so only one id is reported.
        // If both tagRemove and tagState are absent, the exception names tagRemove because it is
        // checked first.
        missingId: {
            id = R.id.tagAssignOpen;
            Button tagAssignOpen = ViewBindings.findChildViewById(rootView, id);
            if (tagAssignOpen == null) {
                break missingId;
            }

            id = R.id.tagAssignPeriod;
            Button tagAssignPeriod = ViewBindings.findChildViewById(rootView, id);
            if (tagAssignPeriod == null) {
                break missingId;
            }

            id = R.id.tagExplain;
            TextView tagExplain = ViewBindings.findChildViewById(rootView, id);
            if (tagExplain == null) {
                break missingId;
            }

            id = R.id.tagRemove;
            Button tagRemove = ViewBindings.findChildViewById(rootView, id);
            if (tagRemove == null) {
                break missingId;
            }

            id = R.id.tagState;
            TextView tagState = ViewBindings.findChildViewById(rootView, id);
            if (tagState == null) {
                break missingId;
            }

            // Reached only when all five lookups returned views; the root cast happens only here,
            // after the child checks.
            return new DialogReceptionTagBinding((LinearLayout) rootView, tagAssignOpen, tagAssignPeriod,
                    tagExplain, tagRemove, tagState);
        }
        // id still holds the id of the lookup that failed, and getResourceName turns it into its
        // full package:type/name string.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
