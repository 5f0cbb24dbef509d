/*
 * Gives typed access to the eighteen views of the puzzle_fragment_layers layout, rooted at a
 * LinearLayout. inflate builds the layout and passes its root to bind. bind looks up each child by
 * id in a fixed order, casts it to the declared widget type and stores it in a final field through
 * the private constructor. A child that is absent stops binding at once with an exception that
 * names its id, so a returned instance always has every field set. The binding only holds
 * references; it sets no listeners, adapters or state on any view.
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
import com.lannovo.puzzle.R;
import com.lannovo.puzzle.widget.ColorView;

public final class PuzzleFragmentLayersBinding implements ViewBinding {
  /**
   * The same LinearLayout object bind received, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnSure;

  @NonNull
  public final MaterialButton btnType;

  /**
   * Typed as this app's ColorView, so the view under R.id.colorView must be that class or a
   * subclass, or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final ColorView colorView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivHide;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivOffCenter;

  @NonNull
  public final ImageView ivOffDown;

  @NonNull
  public final ImageView ivOffFull;

  @NonNull
  public final ImageView ivOffLeft;

  @NonNull
  public final ImageView ivOffNarrow;

  @NonNull
  public final ImageView ivOffNnlarge;

  @NonNull
  public final ImageView ivOffRight;

  @NonNull
  public final ImageView ivOffTop;

  @NonNull
  public final ImageView ivUp;

  /**
   * Only the RecyclerView reference is bound. This class sets no adapter or layout manager, so the
   * caller must configure it before it shows anything.
   */
  @NonNull
  public final RecyclerView rvLayers;

  @NonNull
  public final TextView tvTitle;

  private PuzzleFragmentLayersBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnSure,
      @NonNull MaterialButton btnType, @NonNull ColorView colorView, @NonNull ImageView ivCover,
      @NonNull ImageView ivDown, @NonNull ImageView ivHide, @NonNull ImageView ivLock,
      @NonNull ImageView ivOffCenter, @NonNull ImageView ivOffDown, @NonNull ImageView ivOffFull,
      @NonNull ImageView ivOffLeft, @NonNull ImageView ivOffNarrow, @NonNull ImageView ivOffNnlarge,
      @NonNull ImageView ivOffRight, @NonNull ImageView ivOffTop, @NonNull ImageView ivUp,
      @NonNull RecyclerView rvLayers, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.btnType = btnType;
    this.colorView = colorView;
    this.ivCover = ivCover;
    this.ivDown = ivDown;
    this.ivHide = ivHide;
    this.ivLock = ivLock;
    this.ivOffCenter = ivOffCenter;
    this.ivOffDown = ivOffDown;
    this.ivOffFull = ivOffFull;
    this.ivOffLeft = ivOffLeft;
    this.ivOffNarrow = ivOffNarrow;
    this.ivOffNnlarge = ivOffNnlarge;
    this.ivOffRight = ivOffRight;
    this.ivOffTop = ivOffTop;
    this.ivUp = ivUp;
    this.rvLayers = rvLayers;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the concrete LinearLayout, so fragment code can hand it straight to the framework or
   * use it as a LinearLayout without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentLayersBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root keeps no container LayoutParams until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentLayersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is wanted, because with true inflate would
    // return parent and bind would look for the ids under the wrong view; parent is still used to
    // derive the root's LayoutParams.
    View root = inflater.inflate(R.layout.puzzle_fragment_layers, parent, false);
    // attachToParent true with a null parent fails on the addView call, so a parent is required in
    // that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentLayersBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing id is reported after the block.
    int id;
    // With eighteen lookups the order decides which id is reported. If btnSure through ivUp are
    // all present but rvLayers is absent, id still equals R.id.rvLayers when the break runs, so
    // the message names rvLayers and tvTitle is never searched.
    missingId: {
      id = R.id.btnSure;
      ImageView btnSure = (ImageView) rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.btnType;
      MaterialButton btnType = (MaterialButton) rootView.findViewById(id);
      if (btnType == null) {
        break missingId;
      }

      id = R.id.colorView;
      // A view with this id that is not a ColorView throws ClassCastException here, not the
      // missing-view error below.
      ColorView colorView = (ColorView) rootView.findViewById(id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = (ImageView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivDown;
      ImageView ivDown = (ImageView) rootView.findViewById(id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.ivHide;
      ImageView ivHide = (ImageView) rootView.findViewById(id);
      if (ivHide == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = (ImageView) rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ivOffCenter;
      ImageView ivOffCenter = (ImageView) rootView.findViewById(id);
      if (ivOffCenter == null) {
        break missingId;
      }

      id = R.id.ivOffDown;
      ImageView ivOffDown = (ImageView) rootView.findViewById(id);
      if (ivOffDown == null) {
        break missingId;
      }

      id = R.id.ivOffFull;
      ImageView ivOffFull = (ImageView) rootView.findViewById(id);
      if (ivOffFull == null) {
        break missingId;
      }

      id = R.id.ivOffLeft;
      ImageView ivOffLeft = (ImageView) rootView.findViewById(id);
      if (ivOffLeft == null) {
        break missingId;
      }

      id = R.id.ivOffNarrow;
      ImageView ivOffNarrow = (ImageView) rootView.findViewById(id);
      if (ivOffNarrow == null) {
        break missingId;
      }

      id = R.id.ivOffNnlarge;
      ImageView ivOffNnlarge = (ImageView) rootView.findViewById(id);
      if (ivOffNnlarge == null) {
        break missingId;
      }

      id = R.id.ivOffRight;
      ImageView ivOffRight = (ImageView) rootView.findViewById(id);
      if (ivOffRight == null) {
        break missingId;
      }

      id = R.id.ivOffTop;
      ImageView ivOffTop = (ImageView) rootView.findViewById(id);
      if (ivOffTop == null) {
        break missingId;
      }

      id = R.id.ivUp;
      ImageView ivUp = (ImageView) rootView.findViewById(id);
      if (ivUp == null) {
        break missingId;
      }

      id = R.id.rvLayers;
      RecyclerView rvLayers = (RecyclerView) rootView.findViewById(id);
      if (rvLayers == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout. It runs only after every
      // child lookup has succeeded.
      return new PuzzleFragmentLayersBinding((LinearLayout) rootView, btnSure, btnType, colorView,
          ivCover, ivDown, ivHide, ivLock, ivOffCenter, ivOffDown, ivOffFull, ivOffLeft,
          ivOffNarrow, ivOffNnlarge, ivOffRight, ivOffTop, ivUp, rvLayers, tvTitle);
    }
    // Reached only through a break; getResourceName renders the failing numeric id as its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
