/*
 * Gives typed access to a layout with a FrameLayout root and four descendant views that bind finds
 * by id. bind resolves them in a fixed order and builds the binding only if all four are present;
 * otherwise it throws, naming the first id it could not find. callHero is the root itself, so
 * callHero and rootView are the same object.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ViewCallHeroBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout callDisc;

  /**
   * Typed as plain View, so a view of any class that carries this id is accepted.
   */
  @NonNull
  public final View callHalo;

  @NonNull
  public final FrameLayout callHero;

  @NonNull
  public final ImageView callIcon;

  @NonNull
  public final ImageView callLogo;

  private ViewCallHeroBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout callDisc,
      @NonNull View callHalo, @NonNull FrameLayout callHero, @NonNull ImageView callIcon,
      @NonNull ImageView callLogo) {
    this.rootView = rootView;
    this.callDisc = callDisc;
    this.callHalo = callHalo;
    this.callHero = callHero;
    this.callIcon = callIcon;
    this.callLogo = callLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCallHeroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCallHeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_call_hero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCallHeroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.callDisc;
      FrameLayout callDisc = ViewBindings.findChildViewById(rootView, id);
      if (callDisc == null) {
        break missingId;
      }

      id = R.id.callHalo;
      View callHalo = ViewBindings.findChildViewById(rootView, id);
      if (callHalo == null) {
        break missingId;
      }

      // Taken by casting rather than by searching, because the child search covers only views
      // beneath rootView. This step sets no id and never breaks out, so it is never the view
      // reported as missing. A root that is not a FrameLayout fails here with ClassCastException.
      FrameLayout callHero = (FrameLayout) rootView;

      id = R.id.callIcon;
      ImageView callIcon = ViewBindings.findChildViewById(rootView, id);
      if (callIcon == null) {
        break missingId;
      }

      id = R.id.callLogo;
      ImageView callLogo = ViewBindings.findChildViewById(rootView, id);
      if (callLogo == null) {
        break missingId;
      }

      return new ViewCallHeroBinding((FrameLayout) rootView, callDisc, callHalo, callHero, callIcon,
          callLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if callHalo is missing, this is reported even when callIcon is also absent,
    // because the search stops at the first gap.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
