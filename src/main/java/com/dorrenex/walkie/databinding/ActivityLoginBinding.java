/*
 * Holds the views of the login screen: email and password inputs, a login button, a QR scan
 * button, an error text and a progress bar, under a ScrollView root. Either inflate overload
 * creates the layout and passes its root to bind. bind checks the six children one by one in name
 * order and builds the holder only when all exist. getRoot then returns that ScrollView.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ActivityLoginBinding implements ViewBinding {
    /**
     * The root is a ScrollView here, so getRoot returns that type without a cast by the caller.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final EditText emailInput;
    @NonNull
    public final Button loginButton;
    @NonNull
    public final TextView loginError;
    @NonNull
    public final ProgressBar loginProgress;
    /**
     * Found under the same root as emailInput. bind checks both fields separately, and either one
     * missing fails the whole binding.
     */
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final Button scanQrButton;

    private ActivityLoginBinding(@NonNull ScrollView rootView,
                                 @NonNull EditText emailInput,
                                 @NonNull Button loginButton,
                                 @NonNull TextView loginError,
                                 @NonNull ProgressBar loginProgress,
                                 @NonNull EditText passwordInput,
                                 @NonNull Button scanQrButton) {
        this.rootView = rootView;
        this.emailInput = emailInput;
        this.loginButton = loginButton;
        this.loginError = loginError;
        this.loginProgress = loginProgress;
        this.passwordInput = passwordInput;
        this.scanQrButton = scanQrButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching. The returned root is free for the caller to
        // place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToRoot) {
        // The inflater is never asked to attach, because it would then return the parent. The
        // parent is passed only so the layout parameters fit it.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToRoot) {
            // With attachToRoot true and a null parent, this throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.emailInput;
        // Each lookup assigns to a typed local, so a view of another class under the ID throws
        // ClassCastException before the null check.
        EditText emailInput = ViewBindings.findChildViewById(rootView, id);
        if (emailInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.loginButton;
        Button loginButton = ViewBindings.findChildViewById(rootView, id);
        if (loginButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.loginError;
        TextView loginError = ViewBindings.findChildViewById(rootView, id);
        if (loginError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.loginProgress;
        ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
        if (loginProgress == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.passwordInput;
        EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
        if (passwordInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.scanQrButton;
        Button scanQrButton = ViewBindings.findChildViewById(rootView, id);
        if (scanQrButton == null) {
            // Because id was reassigned before each lookup, the message always names the ID that
            // failed, here scanQrButton's.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The ScrollView cast runs last. A layout whose root is another class passes every child
        // check and then throws ClassCastException here.
        return new ActivityLoginBinding((ScrollView) rootView, emailInput, loginButton, loginError,
                loginProgress, passwordInput, scanQrButton);
    }
}
