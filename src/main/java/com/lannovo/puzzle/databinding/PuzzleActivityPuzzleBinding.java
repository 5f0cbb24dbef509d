/*
 * Inflates or adopts the view tree of layout puzzle_activity_puzzle and exposes seventeen
 * looked-up views, plus the root, as typed final fields. Both inflate overloads end in bind, and
 * bind is the only caller of the private constructor, so an instance exists only once every lookup
 * has succeeded. bind checks ids one at a time in a fixed order and throws on the first one
 * absent. The root itself must be a CoordinatorLayout, or the cast in bind throws
 * ClassCastException.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.lannovo.puzzle.R;

/**
 * Holds view references only; it keeps neither the inflater nor the parent, so it stays valid only
 * as long as the bound tree does.
 */
public final class PuzzleActivityPuzzleBinding implements ViewBinding {
  /**
   * Backs getRoot(); bind stores the same object here and in the public root field.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomMaterial;

  @NonNull
  public final LinearLayout bottomMenu;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ShapeableImageView btnConfig;

  @NonNull
  public final Button btnExport;

  @NonNull
  public final ImageView btnReduction;

  @NonNull
  public final ImageView btnRevoke;

  @NonNull
  public final MaterialButton btnTemplate;

  @NonNull
  public final EditText editInput;

  @NonNull
  public final FrameLayout fragmentTopContainer;

  @NonNull
  public final ImageView inputClear;

  @NonNull
  public final ImageView inputSure;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final FrameLayout materialContainer;

  @NonNull
  public final FrameLayout menuContainer;

  /**
   * Same instance as rootView, because bind passes the cast rootView for both constructor
   * arguments, so this field and getRoot() are interchangeable.
   */
  @NonNull
  public final CoordinatorLayout root;

  /**
   * Private so that only bind can build an instance; it assigns without checks and relies on bind
   * having rejected any null view first.
   */
  private PuzzleActivityPuzzleBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomMaterial, @NonNull LinearLayout bottomMenu,
      @NonNull ImageView btnAdd, @NonNull ImageView btnClose, @NonNull ShapeableImageView btnConfig,
      @NonNull Button btnExport, @NonNull ImageView btnReduction, @NonNull ImageView btnRevoke,
      @NonNull MaterialButton btnTemplate, @NonNull EditText editInput,
      @NonNull FrameLayout fragmentTopContainer, @NonNull ImageView inputClear,
      @NonNull ImageView inputSure, @NonNull LinearLayout llCenter, @NonNull LinearLayout llInput,
      @NonNull FrameLayout materialContainer, @NonNull FrameLayout menuContainer,
      @NonNull CoordinatorLayout root) {
    this.rootView = rootView;
    this.bottomMaterial = bottomMaterial;
    this.bottomMenu = bottomMenu;
    this.btnAdd = btnAdd;
    this.btnClose = btnClose;
    this.btnConfig = btnConfig;
    this.btnExport = btnExport;
    this.btnReduction = btnReduction;
    this.btnRevoke = btnRevoke;
    this.btnTemplate = btnTemplate;
    this.editInput = editInput;
    this.fragmentTopContainer = fragmentTopContainer;
    this.inputClear = inputClear;
    this.inputSure = inputSure;
    this.llCenter = llCenter;
    this.llInput = llInput;
    this.materialContainer = materialContainer;
    this.menuContainer = menuContainer;
    this.root = root;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached
   * until the caller attaches it.
   */
  @NonNull
  public static PuzzleActivityPuzzleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root afterwards when asked, so bind
   * receives the layout root rather than the parent that an attaching inflate would return.
   * Passing parent still lets the inflater build layout params suited to it. attachToParent true
   * with a null parent throws NullPointerException at parent.addView.
   */
  @NonNull
  public static PuzzleActivityPuzzleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.puzzle_activity_puzzle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the root and all its descendants, so each id may sit at any depth.
   * Lookups run in the listed order: with both btnAdd and editInput absent, id still holds btnAdd
   * when the block is left, so the message names btnAdd and editInput is reported only after
   * btnAdd is restored.
   */
  @NonNull
  public static PuzzleActivityPuzzleBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bottomMaterial;
      LinearLayout bottomMaterial = rootView.findViewById(id);
      if (bottomMaterial == null) {
        break missingId;
      }

      id = R.id.bottomMenu;
      LinearLayout bottomMenu = rootView.findViewById(id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      ImageView btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfig;
      ShapeableImageView btnConfig = rootView.findViewById(id);
      if (btnConfig == null) {
        break missingId;
      }

      id = R.id.btnExport;
      Button btnExport = rootView.findViewById(id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btnReduction;
      ImageView btnReduction = rootView.findViewById(id);
      if (btnReduction == null) {
        break missingId;
      }

      id = R.id.btnRevoke;
      ImageView btnRevoke = rootView.findViewById(id);
      if (btnRevoke == null) {
        break missingId;
      }

      id = R.id.btnTemplate;
      MaterialButton btnTemplate = rootView.findViewById(id);
      if (btnTemplate == null) {
        break missingId;
      }

      id = R.id.editInput;
      EditText editInput = rootView.findViewById(id);
      if (editInput == null) {
        break missingId;
      }

      id = R.id.fragmentTopContainer;
      FrameLayout fragmentTopContainer = rootView.findViewById(id);
      if (fragmentTopContainer == null) {
        break missingId;
      }

      id = R.id.inputClear;
      ImageView inputClear = rootView.findViewById(id);
      if (inputClear == null) {
        break missingId;
      }

      id = R.id.inputSure;
      ImageView inputSure = rootView.findViewById(id);
      if (inputSure == null) {
        break missingId;
      }

      id = R.id.llCenter;
      LinearLayout llCenter = rootView.findViewById(id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.llInput;
      LinearLayout llInput = rootView.findViewById(id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.materialContainer;
      FrameLayout materialContainer = rootView.findViewById(id);
      if (materialContainer == null) {
        break missingId;
      }

      id = R.id.menuContainer;
      FrameLayout menuContainer = rootView.findViewById(id);
      if (menuContainer == null) {
        break missingId;
      }

      // Reached only after all lookups pass; a root of another type throws ClassCastException here
      // rather than the missing-view NullPointerException.
      CoordinatorLayout root = (CoordinatorLayout) rootView;

      return new PuzzleActivityPuzzleBinding((CoordinatorLayout) rootView, bottomMaterial,
          bottomMenu, btnAdd, btnClose, btnConfig, btnExport, btnReduction, btnRevoke, btnTemplate,
          editInput, fragmentTopContainer, inputClear, inputSure, llCenter, llInput,
          materialContainer, menuContainer, root);
    }
    // getResourceName returns the id in full package:type/entry form, and it throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
