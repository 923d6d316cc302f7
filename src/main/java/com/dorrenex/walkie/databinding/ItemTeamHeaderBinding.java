/*
 * Binds the item_team_header layout, a LinearLayout row, to typed fields for an ImageView, an
 * ImageButton and three TextViews. Both inflate overloads route through bind, which resolves the
 * five children in alphabetical order of their field names. A binding is constructed only when
 * every child is found. The first missing child aborts binding with an exception naming its id, so
 * the fields of a returned instance are never null.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

/** ViewBinding for R.layout.item_team_header */
public final class ItemTeamHeaderBinding implements ViewBinding {
    /**
     * Private root, exposed by getRoot with its LinearLayout type.
     */
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    /**
     * Typed as ImageView; because ImageButton extends ImageView, an ImageButton with this id would
     * also bind here, while teamHeaderMenu needs an actual ImageButton.
     */
    @androidx.annotation.NonNull
    public final ImageView teamCollapseIcon;

    @androidx.annotation.NonNull
    public final TextView teamHeaderChannel;

    @androidx.annotation.NonNull
    public final TextView teamHeaderCount;

    @androidx.annotation.NonNull
    public final ImageButton teamHeaderMenu;

    @androidx.annotation.NonNull
    public final TextView teamHeaderName;

    /**
     * Private so instances come only from bind, after every view has been found.
     */
    private ItemTeamHeaderBinding(@androidx.annotation.NonNull LinearLayout rootView,
            @androidx.annotation.NonNull ImageView teamCollapseIcon,
            @androidx.annotation.NonNull TextView teamHeaderChannel, @androidx.annotation.NonNull TextView teamHeaderCount,
            @androidx.annotation.NonNull ImageButton teamHeaderMenu, @androidx.annotation.NonNull TextView teamHeaderName) {
        this.rootView = rootView;
        this.teamCollapseIcon = teamCollapseIcon;
        this.teamHeaderChannel = teamHeaderChannel;
        this.teamHeaderCount = teamHeaderCount;
        this.teamHeaderMenu = teamHeaderMenu;
        this.teamHeaderName = teamHeaderName;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemTeamHeaderBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with no parent, leaving layout params and placement to the caller.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemTeamHeaderBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attach false keeps bind working on the header's own root; parent only provides
        // layout params, and attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.item_team_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemTeamHeaderBinding bind(@androidx.annotation.NonNull View rootView) {

        // Overwritten before each of the five lookups; after a break it holds the id that was not
        // found.
        int id;
        missingId: {
            id = R.id.teamCollapseIcon;
            ImageView teamCollapseIcon = ViewBindings.findChildViewById(rootView, id);
            if (teamCollapseIcon == null) {
                break missingId;
            }

            id = R.id.teamHeaderChannel;
            TextView teamHeaderChannel = ViewBindings.findChildViewById(rootView, id);
            if (teamHeaderChannel == null) {
                break missingId;
            }

            id = R.id.teamHeaderCount;
            TextView teamHeaderCount = ViewBindings.findChildViewById(rootView, id);
            if (teamHeaderCount == null) {
                break missingId;
            }

            id = R.id.teamHeaderMenu;
            // Assigned as ImageButton, so a plain ImageView carrying this id throws
            // ClassCastException here rather than breaking out.
            ImageButton teamHeaderMenu = ViewBindings.findChildViewById(rootView, id);
            if (teamHeaderMenu == null) {
                break missingId;
            }

            id = R.id.teamHeaderName;
            TextView teamHeaderName = ViewBindings.findChildViewById(rootView, id);
            if (teamHeaderName == null) {
                break missingId;
            }

            // The five arguments follow the constructor's parameter order; a root that is not a
            // LinearLayout fails the cast.
            return new ItemTeamHeaderBinding((LinearLayout) rootView, teamCollapseIcon, teamHeaderChannel,
                    teamHeaderCount, teamHeaderMenu, teamHeaderName);
        }
        // Example: if teamHeaderCount is missing, id is R.id.teamHeaderCount, and teamHeaderMenu
        // and teamHeaderName are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
