/*
 * Binds the activity_qr_print layout to typed fields under a LinearLayout root: two EditText
 * inputs, two LinearLayout rows, a Button and a QrPosterView from the app's ui package. inflate
 * and bind work as a pair, with bind doing every lookup and throwing on the first id it cannot
 * find.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;
import com.dorrenex.walkie.ui.QrPosterView;

public final class ActivityQrPrintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSwatches;

  @NonNull
  public final EditText bottomText;

  /**
   * Typed as QrPosterView, so the layout must use that class or a subclass under this id, or bind
   * fails with ClassCastException.
   */
  @NonNull
  public final QrPosterView posterPreview;

  @NonNull
  public final Button printBtn;

  @NonNull
  public final LinearLayout topSwatches;

  @NonNull
  public final EditText topText;

  /**
   * Private; every argument is non-null because bind calls this only after each lookup has
   * succeeded.
   */
  private ActivityQrPrintBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSwatches, @NonNull EditText bottomText,
      @NonNull QrPosterView posterPreview, @NonNull Button printBtn,
      @NonNull LinearLayout topSwatches, @NonNull EditText topText) {
    this.rootView = rootView;
    this.bottomSwatches = bottomSwatches;
    this.bottomText = bottomText;
    this.posterPreview = posterPreview;
    this.printBtn = printBtn;
    this.topSwatches = topSwatches;
    this.topText = topText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrPrintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached at inflation so the returned view is this layout's root, which bind then
    // casts.
    View root = inflater.inflate(R.layout.activity_qr_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrPrintBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The lookup order is bottomSwatches, bottomText, posterPreview, printBtn, topSwatches,
    // topText; the first miss decides the error.
    missingId: {
      id = R.id.bottomSwatches;
      LinearLayout bottomSwatches = ViewBindings.findChildViewById(rootView, id);
      if (bottomSwatches == null) {
        break missingId;
      }

      id = R.id.bottomText;
      EditText bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.posterPreview;
      QrPosterView posterPreview = ViewBindings.findChildViewById(rootView, id);
      if (posterPreview == null) {
        break missingId;
      }

      id = R.id.printBtn;
      Button printBtn = ViewBindings.findChildViewById(rootView, id);
      if (printBtn == null) {
        break missingId;
      }

      id = R.id.topSwatches;
      LinearLayout topSwatches = ViewBindings.findChildViewById(rootView, id);
      if (topSwatches == null) {
        break missingId;
      }

      id = R.id.topText;
      EditText topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      return new ActivityQrPrintBinding((LinearLayout) rootView, bottomSwatches, bottomText,
          posterPreview, printBtn, topSwatches, topText);
    }
    // A missing topText, for example, yields "Missing required view with ID:
    // com.dorrenex.walkie:id/topText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
