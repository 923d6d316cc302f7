/*
 * Binds the dialog_team_edit layout, giving dialog code two read-only text views and one editable
 * field under a LinearLayout root. Every creation path runs through bind, which resolves the three
 * children by id in turn. If any one of them is missing, no binding is returned and an exception
 * names that child. The references are final, so a binding stays tied to the one tree it was built
 * from.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class DialogTeamEditBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind's cast requires the layout root to be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView teamChannel;

    @NonNull
    public final TextView teamManager;

    /**
     * The only EditText in this binding; teamChannel and teamManager are plain TextViews, so the
     * user can type only into this field.
     */
    @NonNull
    public final EditText teamName;

    private DialogTeamEditBinding(@NonNull LinearLayout rootView, @NonNull TextView teamChannel,
            @NonNull TextView teamManager, @NonNull EditText teamName) {
        this.rootView = rootView;
        this.teamChannel = teamChannel;
        this.teamManager = teamManager;
        this.teamName = teamName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTeamEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attaching turned off, so the tree comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTeamEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The tree is inflated unattached and then added by hand when asked, which keeps the
        // parent's layout parameters; attachToParent set to true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_team_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTeamEditBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Because id is set before each search, the break leaves it naming the first absent view
        // in the order teamChannel, teamManager, teamName.
        missingId: {
            id = R.id.teamChannel;
            TextView teamChannel = ViewBindings.findChildViewById(rootView, id);
            if (teamChannel == null) {
                break missingId;
            }

            id = R.id.teamManager;
            TextView teamManager = ViewBindings.findChildViewById(rootView, id);
            if (teamManager == null) {
                break missingId;
            }

            id = R.id.teamName;
            EditText teamName = ViewBindings.findChildViewById(rootView, id);
            if (teamName == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed; nothing is built for a partial tree.
            return new DialogTeamEditBinding((LinearLayout) rootView, teamChannel, teamManager, teamName);
        }
        // The message carries the full resource name of the missing view, taken from id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
