/*
 * Binds the activity_qr_detail layout, a FrameLayout root with nine required descendants including
 * a MaterialCardView and a LinearLayout container, to public final fields. Callers either inflate
 * a new tree or bind one that already exists. Both paths end in bind, which succeeds only when
 * every id resolves to a view of the declared class.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

public final class ActivityQrDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as android.widget.Button, so a Button subclass under this id is accepted as well.
   */
  @NonNull
  public final Button printBtn;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView qrCodeText;

  @NonNull
  public final TextView qrMeta;

  @NonNull
  public final TextView qrScans;

  @NonNull
  public final TextView qrUrl;

  @NonNull
  public final MaterialCardView scansCard;

  @NonNull
  public final LinearLayout scansContainer;

  @NonNull
  public final TextView scansTitle;

  private ActivityQrDetailBinding(@NonNull FrameLayout rootView, @NonNull Button printBtn,
      @NonNull ProgressBar progress, @NonNull TextView qrCodeText, @NonNull TextView qrMeta,
      @NonNull TextView qrScans, @NonNull TextView qrUrl, @NonNull MaterialCardView scansCard,
      @NonNull LinearLayout scansContainer, @NonNull TextView scansTitle) {
    this.rootView = rootView;
    this.printBtn = printBtn;
    this.progress = progress;
    this.qrCodeText = qrCodeText;
    this.qrMeta = qrMeta;
    this.qrScans = qrScans;
    this.qrUrl = qrUrl;
    this.scansCard = scansCard;
    this.scansContainer = scansContainer;
    this.scansTitle = scansTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is non-null, but the view is not added to it here.
    View root = inflater.inflate(R.layout.activity_qr_detail, parent, false);
    // If attachToParent is true and parent is null, addView is invoked on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // If an id repeats in the layout, the lookup keeps the first match found while walking
    // rootView's children in index order.
    missingId: {
      id = R.id.printBtn;
      Button printBtn = ViewBindings.findChildViewById(rootView, id);
      if (printBtn == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.qrCodeText;
      TextView qrCodeText = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeText == null) {
        break missingId;
      }

      id = R.id.qrMeta;
      TextView qrMeta = ViewBindings.findChildViewById(rootView, id);
      if (qrMeta == null) {
        break missingId;
      }

      id = R.id.qrScans;
      TextView qrScans = ViewBindings.findChildViewById(rootView, id);
      if (qrScans == null) {
        break missingId;
      }

      id = R.id.qrUrl;
      TextView qrUrl = ViewBindings.findChildViewById(rootView, id);
      if (qrUrl == null) {
        break missingId;
      }

      id = R.id.scansCard;
      MaterialCardView scansCard = ViewBindings.findChildViewById(rootView, id);
      if (scansCard == null) {
        break missingId;
      }

      id = R.id.scansContainer;
      LinearLayout scansContainer = ViewBindings.findChildViewById(rootView, id);
      if (scansContainer == null) {
        break missingId;
      }

      id = R.id.scansTitle;
      TextView scansTitle = ViewBindings.findChildViewById(rootView, id);
      if (scansTitle == null) {
        break missingId;
      }

      // All nine checks have passed; the root must also be a FrameLayout for this cast to succeed.
      return new ActivityQrDetailBinding((FrameLayout) rootView, printBtn, progress, qrCodeText,
          qrMeta, qrScans, qrUrl, scansCard, scansContainer, scansTitle);
    }
    // For example, a missing qrUrl yields "Missing required view with ID:
    // com.dorrenex.walkie:id/qrUrl".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
