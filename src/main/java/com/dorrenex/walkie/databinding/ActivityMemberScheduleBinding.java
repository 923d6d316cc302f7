/*
 * Binds the member schedule screen: a member name, a channel Spinner, a days container, two
 * SwitchCompat toggles each paired with a hint text, a team channel hint and value, a save button
 * and a progress bar. All of them sit under a FrameLayout root. Both inflate overloads create the
 * tree and pass its root to bind. bind resolves the ten children in name order and throws a
 * NullPointerException naming the first that is absent. An instance therefore always carries ten
 * non-null views, and they cannot be reassigned.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityMemberScheduleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * A SwitchCompat from AppCompat, not the platform Switch. The cast in bind requires the layout
     * to use this class or a subclass.
     */
    @NonNull
    public final SwitchCompat autoConnectSwitch;
    /**
     * A platform Spinner. bind only finds it and does not give it an adapter or any items.
     */
    @NonNull
    public final Spinner channelSpinner;
    /**
     * Only the container is bound. Any child views added to it later are not reachable through
     * this object.
     */
    @NonNull
    public final LinearLayout daysContainer;
    @NonNull
    public final TextView memberName;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final TextView switchingHint;
    @NonNull
    public final SwitchCompat switchingSwitch;
    @NonNull
    public final TextView teamChannelHint;
    @NonNull
    public final TextView teamChannelValue;

    /**
     * Eleven parameters: the root, then the ten children in alphabetical order. bind supplies them
     * in the same order, and only after checking each one.
     */
    private ActivityMemberScheduleBinding(@NonNull FrameLayout rootView,
                                          @NonNull SwitchCompat autoConnectSwitch,
                                          @NonNull Spinner channelSpinner,
                                          @NonNull LinearLayout daysContainer,
                                          @NonNull TextView memberName,
                                          @NonNull ProgressBar progress,
                                          @NonNull Button saveButton,
                                          @NonNull TextView switchingHint,
                                          @NonNull SwitchCompat switchingSwitch,
                                          @NonNull TextView teamChannelHint,
                                          @NonNull TextView teamChannelValue) {
        this.rootView = rootView;
        this.autoConnectSwitch = autoConnectSwitch;
        this.channelSpinner = channelSpinner;
        this.daysContainer = daysContainer;
        this.memberName = memberName;
        this.progress = progress;
        this.saveButton = saveButton;
        this.switchingHint = switchingHint;
        this.switchingSwitch = switchingSwitch;
        this.teamChannelHint = teamChannelHint;
        this.teamChannelValue = teamChannelValue;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMemberScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        // Short form with a null parent and no attaching. The root is returned without layout
        // parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMemberScheduleBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToRoot) {
        // Asking the inflater to attach would make it return the parent, so attaching is left to
        // the branch below. The parent is still passed for its layout parameters.
        View root = inflater.inflate(R.layout.activity_member_schedule, parent, false);
        if (attachToRoot) {
            // attachToRoot true with a null parent makes this call throw a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMemberScheduleBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.autoConnectSwitch;
        // The generic lookup casts to SwitchCompat on assignment. A view of another class with
        // this ID throws ClassCastException before the null check.
        SwitchCompat autoConnectSwitch = ViewBindings.findChildViewById(rootView, id);
        if (autoConnectSwitch == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.channelSpinner;
        // id is overwritten before every lookup, so the later getResourceName call reports the
        // view that actually failed.
        Spinner channelSpinner = ViewBindings.findChildViewById(rootView, id);
        if (channelSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.daysContainer;
        LinearLayout daysContainer = ViewBindings.findChildViewById(rootView, id);
        if (daysContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.memberName;
        TextView memberName = ViewBindings.findChildViewById(rootView, id);
        if (memberName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.saveButton;
        Button saveButton = ViewBindings.findChildViewById(rootView, id);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.switchingHint;
        TextView switchingHint = ViewBindings.findChildViewById(rootView, id);
        if (switchingHint == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.switchingSwitch;
        // A second SwitchCompat, checked apart from autoConnectSwitch. Either one missing stops
        // the whole binding.
        SwitchCompat switchingSwitch = ViewBindings.findChildViewById(rootView, id);
        if (switchingSwitch == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.teamChannelHint;
        TextView teamChannelHint = ViewBindings.findChildViewById(rootView, id);
        if (teamChannelHint == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.teamChannelValue;
        TextView teamChannelValue = ViewBindings.findChildViewById(rootView, id);
        if (teamChannelValue == null) {
            // teamChannelValue is the last check. If it and autoConnectSwitch were both missing,
            // the message would name only autoConnectSwitch.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The FrameLayout cast runs after all ten lookups. Another root class throws
        // ClassCastException even though every child was found.
        return new ActivityMemberScheduleBinding((FrameLayout) rootView, autoConnectSwitch,
                channelSpinner, daysContainer, memberName, progress, saveButton, switchingHint,
                switchingSwitch, teamChannelHint, teamChannelValue);
    }
}
