/*
 * Inflates the activity_order_detail layout and collects seventeen of its descendant views, plus
 * the FrameLayout root, into typed final fields so callers can read them without their own id
 * lookups. Both inflate overloads lead into bind, which resolves every id in a fixed order. It
 * then either builds the object through the private constructor or throws when a view is absent.
 * The object holds no other state; each call to inflate or bind yields a new instance wrapping the
 * views it found.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.dorrenex.walkie.R;

public final class ActivityOrderDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a FrameLayout rather than
   * as a plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final MaterialButton actionPrimary;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final MaterialButton assignBtn;

  @NonNull
  public final MaterialButton callBtn;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final TextView detailNotes;

  @NonNull
  public final TextView detailTotal;

  @NonNull
  public final ChipGroup factChips;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final TextView notesLabel;

  @NonNull
  public final ScrollView orderScroll;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout roomCard;

  @NonNull
  public final TextView roomSubtitle;

  @NonNull
  public final TextView roomTitle;

  @NonNull
  public final LinearLayout totalRow;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only views it has
   * already checked for null.
   */
  private ActivityOrderDetailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionBar, @NonNull MaterialButton actionPrimary,
      @NonNull LinearLayout actionRow, @NonNull MaterialButton assignBtn,
      @NonNull MaterialButton callBtn, @NonNull MaterialButton cancelBtn,
      @NonNull TextView detailNotes, @NonNull TextView detailTotal, @NonNull ChipGroup factChips,
      @NonNull LinearLayout itemsContainer, @NonNull TextView notesLabel,
      @NonNull ScrollView orderScroll, @NonNull ProgressBar progress,
      @NonNull LinearLayout roomCard, @NonNull TextView roomSubtitle, @NonNull TextView roomTitle,
      @NonNull LinearLayout totalRow) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionPrimary = actionPrimary;
    this.actionRow = actionRow;
    this.assignBtn = assignBtn;
    this.callBtn = callBtn;
    this.cancelBtn = cancelBtn;
    this.detailNotes = detailNotes;
    this.detailTotal = detailTotal;
    this.factChips = factChips;
    this.itemsContainer = itemsContainer;
    this.notesLabel = notesLabel;
    this.orderScroll = orderScroll;
    this.progress = progress;
    this.roomCard = roomCard;
    this.roomSubtitle = roomSubtitle;
    this.roomTitle = roomTitle;
    this.totalRow = totalRow;
  }

  /**
   * Meets the ViewBinding contract with the narrower FrameLayout type, so callers can use
   * FrameLayout methods without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a container and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout's own
    // root rather than the parent; a non-null parent still lets the inflater build the root's
    // layout params from it.
    View root = inflater.inflate(R.layout.activity_order_detail, parent, false);
    // With attachToParent true, parent must be non-null, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout. findChildViewById searches only rootView's
   * descendants, and a view found under an id but of another class fails the typed assignment with
   * ClassCastException.
   */
  @NonNull
  public static ActivityOrderDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checks stop at the first miss, so only one id is reported even when several views are
    // absent; the order follows the field order above.
    missingId: {
      id = R.id.actionBar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.actionPrimary;
      MaterialButton actionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (actionPrimary == null) {
        break missingId;
      }

      id = R.id.actionRow;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = R.id.assignBtn;
      MaterialButton assignBtn = ViewBindings.findChildViewById(rootView, id);
      if (assignBtn == null) {
        break missingId;
      }

      id = R.id.callBtn;
      MaterialButton callBtn = ViewBindings.findChildViewById(rootView, id);
      if (callBtn == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.detailNotes;
      TextView detailNotes = ViewBindings.findChildViewById(rootView, id);
      if (detailNotes == null) {
        break missingId;
      }

      id = R.id.detailTotal;
      TextView detailTotal = ViewBindings.findChildViewById(rootView, id);
      if (detailTotal == null) {
        break missingId;
      }

      id = R.id.factChips;
      ChipGroup factChips = ViewBindings.findChildViewById(rootView, id);
      if (factChips == null) {
        break missingId;
      }

      id = R.id.itemsContainer;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.notesLabel;
      TextView notesLabel = ViewBindings.findChildViewById(rootView, id);
      if (notesLabel == null) {
        break missingId;
      }

      id = R.id.orderScroll;
      ScrollView orderScroll = ViewBindings.findChildViewById(rootView, id);
      if (orderScroll == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.roomCard;
      LinearLayout roomCard = ViewBindings.findChildViewById(rootView, id);
      if (roomCard == null) {
        break missingId;
      }

      id = R.id.roomSubtitle;
      TextView roomSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (roomSubtitle == null) {
        break missingId;
      }

      id = R.id.roomTitle;
      TextView roomTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomTitle == null) {
        break missingId;
      }

      id = R.id.totalRow;
      LinearLayout totalRow = ViewBindings.findChildViewById(rootView, id);
      if (totalRow == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast also requires rootView itself
      // to be a FrameLayout, else ClassCastException.
      return new ActivityOrderDetailBinding((FrameLayout) rootView, actionBar, actionPrimary,
          actionRow, assignBtn, callBtn, cancelBtn, detailNotes, detailTotal, factChips,
          itemsContainer, notesLabel, orderScroll, progress, roomCard, roomSubtitle, roomTitle,
          totalRow);
    }
    // getResourceName gives the full name. For example, a missing totalRow yields "Missing
    // required view with ID: com.dorrenex.walkie:id/totalRow".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null makes a layout that lacks a required view fail at
    // bind time, not later at the first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
