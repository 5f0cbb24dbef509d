/*
 * Gives typed access to the fifteen views of puzzle_fragment_make_template: text fields with their
 * input layouts, two lists, a cover image, several labels and two Material buttons, all under a
 * LinearLayout root. inflate builds the layout and hands its root to bind. bind resolves each view
 * by id in a fixed order, casts it to the declared type and passes them all to the private
 * constructor. Any absent view aborts binding with an exception that names its id, so every field
 * of a returned instance is non-null. The class holds references only and reads or writes no text.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lannovo.puzzle.R;

public final class PuzzleFragmentMakeTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSort;

  /**
   * Typed as MaterialCardView, so the view with this id must be that class or a subclass, or bind
   * fails on the cast.
   */
  @NonNull
  public final MaterialCardView cardHide;

  /**
   * The three edit fields are TextInputEditText and are bound on their own, apart from any
   * surrounding layout. Text is read through these fields, while errors or hints go through
   * inputNameLayout and inputDescLayout.
   */
  @NonNull
  public final TextInputEditText etTemplateDesc;

  @NonNull
  public final TextInputEditText etTemplateName;

  @NonNull
  public final TextInputEditText etTemplateSort;

  /**
   * Only the description and name fields have their TextInputLayout bound; nothing is exposed for
   * the sort field's container.
   */
  @NonNull
  public final TextInputLayout inputDescLayout;

  @NonNull
  public final TextInputLayout inputNameLayout;

  @NonNull
  public final ImageView ivCover;

  /**
   * Two separate RecyclerViews are bound with no adapter or layout manager; the caller must set
   * both up.
   */
  @NonNull
  public final RecyclerView rvMaterial;

  @NonNull
  public final RecyclerView rvMedia;

  @NonNull
  public final TextView tvFile;

  @NonNull
  public final TextView tvMaterial;

  @NonNull
  public final TextView tvMedia;

  /**
   * Declared as MaterialButton, so the view under R.id.tvUploadTip must be a MaterialButton; if it
   * is a plain TextView, the cast in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton tvUploadTip;

  @NonNull
  public final TextView tvVersion;

  private PuzzleFragmentMakeTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSort, @NonNull MaterialCardView cardHide,
      @NonNull TextInputEditText etTemplateDesc, @NonNull TextInputEditText etTemplateName,
      @NonNull TextInputEditText etTemplateSort, @NonNull TextInputLayout inputDescLayout,
      @NonNull TextInputLayout inputNameLayout, @NonNull ImageView ivCover,
      @NonNull RecyclerView rvMaterial, @NonNull RecyclerView rvMedia, @NonNull TextView tvFile,
      @NonNull TextView tvMaterial, @NonNull TextView tvMedia, @NonNull MaterialButton tvUploadTip,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnSort = btnSort;
    this.cardHide = cardHide;
    this.etTemplateDesc = etTemplateDesc;
    this.etTemplateName = etTemplateName;
    this.etTemplateSort = etTemplateSort;
    this.inputDescLayout = inputDescLayout;
    this.inputNameLayout = inputNameLayout;
    this.ivCover = ivCover;
    this.rvMaterial = rvMaterial;
    this.rvMedia = rvMedia;
    this.tvFile = tvFile;
    this.tvMaterial = tvMaterial;
    this.tvMedia = tvMedia;
    this.tvUploadTip = tvUploadTip;
    this.tvVersion = tvVersion;
  }

  /**
   * Returns the concrete LinearLayout root, the same object passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentMakeTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root keeps no container LayoutParams until it is attached somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentMakeTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams; the root stays detached so bind searches this
    // layout and not the parent.
    View root = inflater.inflate(R.layout.puzzle_fragment_make_template, parent, false);
    // addView is called on parent directly, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentMakeTemplateBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing id is reported after the block.
    int id;
    // Order matters for the report. If btnSort through inputNameLayout resolve but ivCover does
    // not, id holds R.id.ivCover at the break, that name goes into the message, and rvMaterial
    // through tvVersion are never searched.
    missingId: {
      id = R.id.btnSort;
      MaterialButton btnSort = (MaterialButton) rootView.findViewById(id);
      if (btnSort == null) {
        break missingId;
      }

      id = R.id.cardHide;
      MaterialCardView cardHide = (MaterialCardView) rootView.findViewById(id);
      if (cardHide == null) {
        break missingId;
      }

      id = R.id.etTemplateDesc;
      TextInputEditText etTemplateDesc = (TextInputEditText) rootView.findViewById(id);
      if (etTemplateDesc == null) {
        break missingId;
      }

      id = R.id.etTemplateName;
      TextInputEditText etTemplateName = (TextInputEditText) rootView.findViewById(id);
      if (etTemplateName == null) {
        break missingId;
      }

      id = R.id.etTemplateSort;
      TextInputEditText etTemplateSort = (TextInputEditText) rootView.findViewById(id);
      if (etTemplateSort == null) {
        break missingId;
      }

      id = R.id.inputDescLayout;
      TextInputLayout inputDescLayout = (TextInputLayout) rootView.findViewById(id);
      if (inputDescLayout == null) {
        break missingId;
      }

      id = R.id.inputNameLayout;
      TextInputLayout inputNameLayout = (TextInputLayout) rootView.findViewById(id);
      if (inputNameLayout == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = (ImageView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.rvMaterial;
      RecyclerView rvMaterial = (RecyclerView) rootView.findViewById(id);
      if (rvMaterial == null) {
        break missingId;
      }

      id = R.id.rvMedia;
      RecyclerView rvMedia = (RecyclerView) rootView.findViewById(id);
      if (rvMedia == null) {
        break missingId;
      }

      id = R.id.tvFile;
      TextView tvFile = (TextView) rootView.findViewById(id);
      if (tvFile == null) {
        break missingId;
      }

      id = R.id.tvMaterial;
      TextView tvMaterial = (TextView) rootView.findViewById(id);
      if (tvMaterial == null) {
        break missingId;
      }

      id = R.id.tvMedia;
      TextView tvMedia = (TextView) rootView.findViewById(id);
      if (tvMedia == null) {
        break missingId;
      }

      id = R.id.tvUploadTip;
      // A view with this id that is not a MaterialButton throws ClassCastException here, ahead of
      // any later missing-view check.
      MaterialButton tvUploadTip = (MaterialButton) rootView.findViewById(id);
      if (tvUploadTip == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = (TextView) rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // The root cast runs only after all fifteen lookups succeed; a root that is not a
      // LinearLayout throws ClassCastException at this point.
      return new PuzzleFragmentMakeTemplateBinding((LinearLayout) rootView, btnSort, cardHide,
          etTemplateDesc, etTemplateName, etTemplateSort, inputDescLayout, inputNameLayout, ivCover,
          rvMaterial, rvMedia, tvFile, tvMaterial, tvMedia, tvUploadTip, tvVersion);
    }
    // Reached only through a break; the failing numeric id is rendered as its package:type/entry
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
