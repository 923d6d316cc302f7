/*
 * Binds the view_voice_empty layout, a LinearLayout root holding a MaterialButton and a TextView,
 * to typed fields. inflate builds the tree detached, attaches it only on request, and passes the
 * root to bind. bind looks up both children by id, action before text, and throws a
 * NullPointerException naming the first one it finds missing.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorrenex.walkie.R;

public final class ViewVoiceEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton voiceEmptyAction;

  @NonNull
  public final TextView voiceEmptyText;

  /**
   * Reached only from bind once both lookups succeed, so neither field is null.
   */
  private ViewVoiceEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton voiceEmptyAction, @NonNull TextView voiceEmptyText) {
    this.rootView = rootView;
    this.voiceEmptyAction = voiceEmptyAction;
    this.voiceEmptyText = voiceEmptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVoiceEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVoiceEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the returned view is the layout root, not the parent;
    // the parent only supplies layout params.
    View root = inflater.inflate(R.layout.view_voice_empty, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVoiceEmptyBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // id is set before each lookup, so after a break it holds the missing view's id. With
    // voiceEmptyAction present and voiceEmptyText absent, id ends as R.id.voiceEmptyText.
    missingId: {
      id = R.id.voiceEmptyAction;
      MaterialButton voiceEmptyAction = ViewBindings.findChildViewById(rootView, id);
      if (voiceEmptyAction == null) {
        break missingId;
      }

      id = R.id.voiceEmptyText;
      TextView voiceEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (voiceEmptyText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here; a root of another type throws ClassCastException
      // instead of the missing-view error.
      return new ViewVoiceEmptyBinding((LinearLayout) rootView, voiceEmptyAction, voiceEmptyText);
    }
    // Runs only after a break; the resource name of id makes the message identify the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
