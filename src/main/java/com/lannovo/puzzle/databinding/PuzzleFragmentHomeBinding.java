/*
 * Gives typed access to the views of the puzzle_fragment_home layout so callers skip repeated id
 * lookups and casts. Both inflate overloads build the layout and hand its root to bind, which
 * finds each of the nine required children by id, casts it to its widget type and passes them all
 * to the private constructor. bind also works on a root that was inflated elsewhere. An instance
 * exists only once every child has been found; otherwise bind throws and nothing is built.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.lannovo.puzzle.R;

public final class PuzzleFragmentHomeBinding implements ViewBinding {
  /**
   * Holds the very view bind received, typed as the CoordinatorLayout that getRoot returns.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final MaterialButton btnDraftBox;

  @NonNull
  public final ImageView btnFinish;

  @NonNull
  public final RelativeLayout btnFreePuzzle;

  @NonNull
  public final RelativeLayout btnGogPuzzle;

  @NonNull
  public final RelativeLayout btnLongPicPuzzle;

  @NonNull
  public final RelativeLayout btnNinePic;

  @NonNull
  public final RelativeLayout btnStartCreating;

  @NonNull
  public final FrameLayout contentMenu;

  /**
   * Private, so the only way to get an instance is through bind, which has already rejected any
   * null view.
   */
  private PuzzleFragmentHomeBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView btnAdd,
      @NonNull MaterialButton btnDraftBox, @NonNull ImageView btnFinish,
      @NonNull RelativeLayout btnFreePuzzle, @NonNull RelativeLayout btnGogPuzzle,
      @NonNull RelativeLayout btnLongPicPuzzle, @NonNull RelativeLayout btnNinePic,
      @NonNull RelativeLayout btnStartCreating, @NonNull FrameLayout contentMenu) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnDraftBox = btnDraftBox;
    this.btnFinish = btnFinish;
    this.btnFreePuzzle = btnFreePuzzle;
    this.btnGogPuzzle = btnGogPuzzle;
    this.btnLongPicPuzzle = btnLongPicPuzzle;
    this.btnNinePic = btnNinePic;
    this.btnStartCreating = btnStartCreating;
    this.contentMenu = contentMenu;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout, so callers get the concrete root
   * without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from a container here; whoever adds it
    // later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's LayoutParams
    // from parent while leaving it detached. Had true been passed, inflate would return parent
    // itself and bind would search the wrong view, so attaching is done by hand below.
    View root = inflater.inflate(R.layout.puzzle_fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentHomeBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing id is reported after the block.
    int id;
    // id is overwritten just before each lookup, so a break leaves it holding the id that failed.
    // For example, if btnAdd and btnDraftBox resolve but btnFinish does not, the message names
    // btnFinish and the six later views are never searched.
    missingId: {
      id = R.id.btnAdd;
      TextView btnAdd = (TextView) rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnDraftBox;
      MaterialButton btnDraftBox = (MaterialButton) rootView.findViewById(id);
      if (btnDraftBox == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      ImageView btnFinish = (ImageView) rootView.findViewById(id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.btnFreePuzzle;
      RelativeLayout btnFreePuzzle = (RelativeLayout) rootView.findViewById(id);
      if (btnFreePuzzle == null) {
        break missingId;
      }

      id = R.id.btnGogPuzzle;
      RelativeLayout btnGogPuzzle = (RelativeLayout) rootView.findViewById(id);
      if (btnGogPuzzle == null) {
        break missingId;
      }

      id = R.id.btnLongPicPuzzle;
      RelativeLayout btnLongPicPuzzle = (RelativeLayout) rootView.findViewById(id);
      if (btnLongPicPuzzle == null) {
        break missingId;
      }

      id = R.id.btnNinePic;
      RelativeLayout btnNinePic = (RelativeLayout) rootView.findViewById(id);
      if (btnNinePic == null) {
        break missingId;
      }

      id = R.id.btnStartCreating;
      RelativeLayout btnStartCreating = (RelativeLayout) rootView.findViewById(id);
      if (btnStartCreating == null) {
        break missingId;
      }

      id = R.id.contentMenu;
      FrameLayout contentMenu = (FrameLayout) rootView.findViewById(id);
      if (contentMenu == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a CoordinatorLayout; any other type
      // fails here with ClassCastException rather than the missing-view error.
      return new PuzzleFragmentHomeBinding((CoordinatorLayout) rootView, btnAdd, btnDraftBox,
          btnFinish, btnFreePuzzle, btnGogPuzzle, btnLongPicPuzzle, btnNinePic, btnStartCreating,
          contentMenu);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
