/*
 * Binds the service detail layout, whose root is a ScrollView, to ten typed child views: language
 * chip containers, a products card with its list container and title, and five service text
 * fields. inflate builds the tree and passes the root to bind. bind finds each child below the
 * root and builds the binding only when every lookup succeeds. Unlike the other bindings here,
 * getRoot and the root cast use ScrollView, so this binding fails on a layout whose root is a
 * FrameLayout or LinearLayout.
 */
package com.dorrenex.walkie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorrenex.walkie.R;

/**
 * Détail d'un service : nom, description, prix, statut,
 * choix de langue, et liste des produits.
 */
public final class ActivityServiceDetailBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the root to that class; getRoot returns it without
   * widening.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * langChips (a LinearLayout) and langChipsRow (a HorizontalScrollView) are separate required
   * lookups; both must exist for bind to succeed.
   */
  @NonNull
  public final LinearLayout langChips;

  @NonNull
  public final HorizontalScrollView langChipsRow;

  @NonNull
  public final MaterialCardView productsCard;

  @NonNull
  public final LinearLayout productsContainer;

  @NonNull
  public final TextView productsTitle;

  @NonNull
  public final TextView svcActive;

  @NonNull
  public final TextView svcDescription;

  @NonNull
  public final TextView svcLangNote;

  @NonNull
  public final TextView svcName;

  @NonNull
  public final TextView svcPrice;

  /**
   * Private, so a binding can only come from bind and never has a null field.
   */
  private ActivityServiceDetailBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout langChips, @NonNull HorizontalScrollView langChipsRow,
      @NonNull MaterialCardView productsCard, @NonNull LinearLayout productsContainer,
      @NonNull TextView productsTitle, @NonNull TextView svcActive,
      @NonNull TextView svcDescription, @NonNull TextView svcLangNote, @NonNull TextView svcName,
      @NonNull TextView svcPrice) {
    this.rootView = rootView;
    this.langChips = langChips;
    this.langChipsRow = langChipsRow;
    this.productsCard = productsCard;
    this.productsContainer = productsContainer;
    this.productsTitle = productsTitle;
    this.svcActive = svcActive;
    this.svcDescription = svcDescription;
    this.svcLangNote = svcLangNote;
    this.svcName = svcName;
    this.svcPrice = svcPrice;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false; parent, if given, only supplies layout params, and the separate
    // addView handles attaching. Passing true with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_service_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // id is set before each lookup, so a break leaves it naming the failed view. Order is
    // alphabetical: with svcName and svcPrice both missing, svcName is reported.
    missingId: {
      id = R.id.langChips;
      LinearLayout langChips = ViewBindings.findChildViewById(rootView, id);
      if (langChips == null) {
        break missingId;
      }

      id = R.id.langChipsRow;
      HorizontalScrollView langChipsRow = ViewBindings.findChildViewById(rootView, id);
      if (langChipsRow == null) {
        break missingId;
      }

      id = R.id.productsCard;
      MaterialCardView productsCard = ViewBindings.findChildViewById(rootView, id);
      if (productsCard == null) {
        break missingId;
      }

      id = R.id.productsContainer;
      LinearLayout productsContainer = ViewBindings.findChildViewById(rootView, id);
      if (productsContainer == null) {
        break missingId;
      }

      id = R.id.productsTitle;
      TextView productsTitle = ViewBindings.findChildViewById(rootView, id);
      if (productsTitle == null) {
        break missingId;
      }

      id = R.id.svcActive;
      TextView svcActive = ViewBindings.findChildViewById(rootView, id);
      if (svcActive == null) {
        break missingId;
      }

      id = R.id.svcDescription;
      TextView svcDescription = ViewBindings.findChildViewById(rootView, id);
      if (svcDescription == null) {
        break missingId;
      }

      id = R.id.svcLangNote;
      TextView svcLangNote = ViewBindings.findChildViewById(rootView, id);
      if (svcLangNote == null) {
        break missingId;
      }

      id = R.id.svcName;
      TextView svcName = ViewBindings.findChildViewById(rootView, id);
      if (svcName == null) {
        break missingId;
      }

      id = R.id.svcPrice;
      TextView svcPrice = ViewBindings.findChildViewById(rootView, id);
      if (svcPrice == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; a root that is not a ScrollView throws
      // ClassCastException here.
      return new ActivityServiceDetailBinding((ScrollView) rootView, langChips, langChipsRow,
          productsCard, productsContainer, productsTitle, svcActive, svcDescription, svcLangNote,
          svcName, svcPrice);
    }
    // Turns the failed numeric id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
