/*
 * Holds typed references to the eleven views of the puzzle_fragment_setting layout: one button and
 * ten text views. inflate inflates the layout, optionally adds it to a parent, and passes the root
 * to bind. bind resolves every id in declaration order and returns a binding only when all are
 * present; otherwise it throws a NullPointerException naming the first id that was not found.
 * Nothing here sets text, listeners or other state on the views.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.lannovo.puzzle.R;

public final class PuzzleFragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCopy;

  /**
   * The ten MaterialTextView fields share one type, so a layout that swaps two of their ids still
   * binds without error; only the ids decide which view lands in which field.
   */
  @NonNull
  public final MaterialTextView tvAbiVersion;

  @NonNull
  public final MaterialTextView tvApiVersion;

  @NonNull
  public final MaterialTextView tvCache;

  @NonNull
  public final MaterialTextView tvCoreVersion;

  @NonNull
  public final MaterialTextView tvDevice;

  @NonNull
  public final MaterialTextView tvLanguage;

  @NonNull
  public final MaterialTextView tvMaterial;

  @NonNull
  public final MaterialTextView tvSavePath;

  @NonNull
  public final MaterialTextView tvUIVersion;

  @NonNull
  public final MaterialTextView tvUser;

  /**
   * Private, and its parameter order must match the call in bind, because most parameters share
   * the MaterialTextView type and a misordering would still compile.
   */
  private PuzzleFragmentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCopy, @NonNull MaterialTextView tvAbiVersion,
      @NonNull MaterialTextView tvApiVersion, @NonNull MaterialTextView tvCache,
      @NonNull MaterialTextView tvCoreVersion, @NonNull MaterialTextView tvDevice,
      @NonNull MaterialTextView tvLanguage, @NonNull MaterialTextView tvMaterial,
      @NonNull MaterialTextView tvSavePath, @NonNull MaterialTextView tvUIVersion,
      @NonNull MaterialTextView tvUser) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.tvAbiVersion = tvAbiVersion;
    this.tvApiVersion = tvApiVersion;
    this.tvCache = tvCache;
    this.tvCoreVersion = tvCoreVersion;
    this.tvDevice = tvDevice;
    this.tvLanguage = tvLanguage;
    this.tvMaterial = tvMaterial;
    this.tvSavePath = tvSavePath;
    this.tvUIVersion = tvUIVersion;
    this.tvUser = tvUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so inflate returns the layout root, not the parent; the attach
    // below then uses that root, and requires parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.puzzle_fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentSettingBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, leaving its id in "id" for the error.
    int id;
    missingId: {
      // Lookups run in the declared field order; for example, a layout missing both tvCache and
      // tvUser reports tvCache, since it is checked earlier.
      id = R.id.btnCopy;
      MaterialButton btnCopy = rootView.findViewById(id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.tvAbiVersion;
      MaterialTextView tvAbiVersion = rootView.findViewById(id);
      if (tvAbiVersion == null) {
        break missingId;
      }

      id = R.id.tvApiVersion;
      MaterialTextView tvApiVersion = rootView.findViewById(id);
      if (tvApiVersion == null) {
        break missingId;
      }

      id = R.id.tvCache;
      MaterialTextView tvCache = rootView.findViewById(id);
      if (tvCache == null) {
        break missingId;
      }

      id = R.id.tvCoreVersion;
      MaterialTextView tvCoreVersion = rootView.findViewById(id);
      if (tvCoreVersion == null) {
        break missingId;
      }

      id = R.id.tvDevice;
      MaterialTextView tvDevice = rootView.findViewById(id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      MaterialTextView tvLanguage = rootView.findViewById(id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvMaterial;
      MaterialTextView tvMaterial = rootView.findViewById(id);
      if (tvMaterial == null) {
        break missingId;
      }

      id = R.id.tvSavePath;
      MaterialTextView tvSavePath = rootView.findViewById(id);
      if (tvSavePath == null) {
        break missingId;
      }

      id = R.id.tvUIVersion;
      MaterialTextView tvUIVersion = rootView.findViewById(id);
      if (tvUIVersion == null) {
        break missingId;
      }

      id = R.id.tvUser;
      MaterialTextView tvUser = rootView.findViewById(id);
      if (tvUser == null) {
        break missingId;
      }

      // Every lookup succeeded here; the root must be a LinearLayout, or the cast throws
      // ClassCastException.
      return new PuzzleFragmentSettingBinding((LinearLayout) rootView, btnCopy, tvAbiVersion,
          tvApiVersion, tvCache, tvCoreVersion, tvDevice, tvLanguage, tvMaterial, tvSavePath,
          tvUIVersion, tvUser);
    }
    // The id left in id by the break is converted to its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
