/*
 * Binds the view_header layout to typed fields. inflate builds the view tree, optionally attaches
 * it to a parent, and hands the root to bind; bind looks up each child by id and passes the
 * results to the private constructor. Fourteen required children must exist, or bind throws a
 * NullPointerException naming the first one it finds missing, in its fixed lookup order.
 * headerSpacer alone may be null. The root must be a LinearLayout, and it is exposed both as
 * getRoot() and as topBar.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrenex.walkie.R;

public final class ViewHeaderBinding implements ViewBinding {
  /**
   * Root of the inflated tree; the same object is also held in topBar.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView actionPill;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout brandMark;

  @NonNull
  public final LinearLayout headerCapsule;

  /**
   * The only field that may be null: bind stores whatever the lookup returned, so callers must
   * check it before use.
   */
  @Nullable
  public final Space headerSpacer;

  @NonNull
  public final TextView langButton;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final LinearLayout ordersPill;

  @NonNull
  public final TextView ordersPillCount;

  @NonNull
  public final ImageButton statusButton;

  @NonNull
  public final LinearLayout titleRow;

  /**
   * Not looked up by id: it is the root view cast to LinearLayout, so it is the same object
   * getRoot() returns.
   */
  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView topSubtitle;

  @NonNull
  public final TextView topTitle;

  private ViewHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageButton actionButton,
      @NonNull TextView actionPill, @NonNull ImageButton backButton,
      @NonNull LinearLayout brandMark, @NonNull LinearLayout headerCapsule,
      @Nullable Space headerSpacer, @NonNull TextView langButton, @NonNull ImageButton menuButton,
      @NonNull ImageButton moreButton, @NonNull LinearLayout ordersPill,
      @NonNull TextView ordersPillCount, @NonNull ImageButton statusButton,
      @NonNull LinearLayout titleRow, @NonNull LinearLayout topBar, @NonNull TextView topSubtitle,
      @NonNull TextView topTitle) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionPill = actionPill;
    this.backButton = backButton;
    this.brandMark = brandMark;
    this.headerCapsule = headerCapsule;
    this.headerSpacer = headerSpacer;
    this.langButton = langButton;
    this.menuButton = menuButton;
    this.moreButton = moreButton;
    this.ordersPill = ordersPill;
    this.ordersPillCount = ordersPillCount;
    this.statusButton = statusButton;
    this.titleRow = titleRow;
    this.topBar = topBar;
    this.topSubtitle = topSubtitle;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the header root rather than the parent, so bind always
    // receives the header's own root. The parent, when given, only supplies layout params for that
    // root.
    View root = inflater.inflate(R.layout.view_header, parent, false);
    // A true attachToParent needs a non-null parent, since parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHeaderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Each lookup first stores its id, so a break leaves id naming the view that was not found.
    // For example, if actionButton and actionPill are found but backButton is not, id is
    // R.id.backButton when the block exits.
    missingId: {
      id = R.id.actionButton;
      // findChildViewById searches only the root's descendants, never the root itself, and returns
      // null when nothing matches.
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.actionPill;
      TextView actionPill = ViewBindings.findChildViewById(rootView, id);
      if (actionPill == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.brandMark;
      LinearLayout brandMark = ViewBindings.findChildViewById(rootView, id);
      if (brandMark == null) {
        break missingId;
      }

      id = R.id.headerCapsule;
      LinearLayout headerCapsule = ViewBindings.findChildViewById(rootView, id);
      if (headerCapsule == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      Space headerSpacer = ViewBindings.findChildViewById(rootView, R.id.headerSpacer);

      id = R.id.langButton;
      TextView langButton = ViewBindings.findChildViewById(rootView, id);
      if (langButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.ordersPill;
      LinearLayout ordersPill = ViewBindings.findChildViewById(rootView, id);
      if (ordersPill == null) {
        break missingId;
      }

      id = R.id.ordersPillCount;
      TextView ordersPillCount = ViewBindings.findChildViewById(rootView, id);
      if (ordersPillCount == null) {
        break missingId;
      }

      id = R.id.statusButton;
      ImageButton statusButton = ViewBindings.findChildViewById(rootView, id);
      if (statusButton == null) {
        break missingId;
      }

      id = R.id.titleRow;
      LinearLayout titleRow = ViewBindings.findChildViewById(rootView, id);
      if (titleRow == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById skips the root. A
      // root that is not a LinearLayout throws ClassCastException here instead of the missing-view
      // error.
      LinearLayout topBar = (LinearLayout) rootView;

      id = R.id.topSubtitle;
      TextView topSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (topSubtitle == null) {
        break missingId;
      }

      id = R.id.topTitle;
      TextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      // Reached only when no break fired; headerSpacer may still be null at this point.
      return new ViewHeaderBinding((LinearLayout) rootView, actionButton, actionPill, backButton,
          brandMark, headerCapsule, headerSpacer, langButton, menuButton, moreButton, ordersPill,
          ordersPillCount, statusButton, titleRow, topBar, topSubtitle, topTitle);
    }
    // Runs only after a break; it turns the remembered id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
