/*
 * Wraps the inflated account-deactivated layout so callers reach its nine child views through
 * typed final fields instead of repeated lookups. Both inflate overloads inflate the layout and
 * pass its root to bind, and bind can also be called directly on an existing view tree. bind
 * resolves each child by ID in a fixed order and builds the object only when every lookup
 * succeeds, so no field is null afterwards. getRoot returns the ScrollView that all fields were
 * found under.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityAccountDeactivatedBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which the ViewBinding interface requires.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button backOfficeButton;

    @NonNull
    public final Button checkAgainButton;

    @NonNull
    public final ProgressBar checkProgress;

    @NonNull
    public final Button contactButton;

    @NonNull
    public final TextView hotelName;

    @NonNull
    public final Button logoutButton;

    @NonNull
    public final TextView managerAdvice;

    @NonNull
    public final TextView memberAdvice;

    @NonNull
    public final TextView title;

    /**
     * Private, so instances come only from bind, which has already checked every argument; the
     * constructor itself does no checks.
     */
    private ActivityAccountDeactivatedBinding(@NonNull ScrollView rootView,
            @NonNull Button backOfficeButton, @NonNull Button checkAgainButton,
            @NonNull ProgressBar checkProgress, @NonNull Button contactButton,
            @NonNull TextView hotelName, @NonNull Button logoutButton,
            @NonNull TextView managerAdvice, @NonNull TextView memberAdvice,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.backOfficeButton = backOfficeButton;
        this.checkAgainButton = checkAgainButton;
        this.checkProgress = checkProgress;
        this.contactButton = contactButton;
        this.hotelName = hotelName;
        this.logoutButton = logoutButton;
        this.managerAdvice = managerAdvice;
        this.memberAdvice = memberAdvice;
        this.title = title;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAccountDeactivatedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountDeactivatedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, even when attachToParent is true. A non-null parent only
        // supplies layout parameters, and the root is attached by hand below so that bind receives
        // the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_account_deactivated, parent, false);
        // Precondition: parent must be non-null whenever attachToParent is true, because addView
        // is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAccountDeactivatedBinding bind(@NonNull View rootView) {
        // Assigned just before each lookup, so after a break it still names the view that was not
        // found.
        int id;
        // Any missing view breaks out of this labeled block to the error path below and skips
        // construction; reaching the return means all nine lookups succeeded.
        missingId: {
            id = R.id.backOfficeButton;
            Button backOfficeButton = ViewBindings.findChildViewById(rootView, id);
            if (backOfficeButton == null) {
                break missingId;
            }

            id = R.id.checkAgainButton;
            Button checkAgainButton = ViewBindings.findChildViewById(rootView, id);
            if (checkAgainButton == null) {
                break missingId;
            }

            id = R.id.checkProgress;
            ProgressBar checkProgress = ViewBindings.findChildViewById(rootView, id);
            if (checkProgress == null) {
                break missingId;
            }

            id = R.id.contactButton;
            Button contactButton = ViewBindings.findChildViewById(rootView, id);
            if (contactButton == null) {
                break missingId;
            }

            id = R.id.hotelName;
            TextView hotelName = ViewBindings.findChildViewById(rootView, id);
            if (hotelName == null) {
                break missingId;
            }

            id = R.id.logoutButton;
            Button logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            id = R.id.managerAdvice;
            TextView managerAdvice = ViewBindings.findChildViewById(rootView, id);
            if (managerAdvice == null) {
                break missingId;
            }

            id = R.id.memberAdvice;
            TextView memberAdvice = ViewBindings.findChildViewById(rootView, id);
            if (memberAdvice == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ScrollView; any other root type fails here
            // with ClassCastException.
            return new ActivityAccountDeactivatedBinding((ScrollView) rootView, backOfficeButton,
                    checkAgainButton, checkProgress, contactButton, hotelName, logoutButton,
                    managerAdvice, memberAdvice, title);
        }
        // Reached only through a break. For example, if hotelName is absent, the first four checks
        // pass, id equals R.id.hotelName, and its resource name goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
