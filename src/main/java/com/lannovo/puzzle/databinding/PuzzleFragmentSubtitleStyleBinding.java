/*
 * Gives typed access to the views of the puzzle_fragment_subtitle_style layout, whose root is a
 * NestedScrollView. Either inflate overload builds the view tree and passes it to bind, which
 * finds each of the thirty-two child views by id and hands them all to the private constructor.
 * bind can also be called on a tree that was inflated some other way, as long as every id is
 * present. Each field is final and set once, so a binding always refers to the single tree it was
 * built from; inflating the layout again needs a new binding.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.ColorBar;
import com.dalrivio.common.widget.material.ExtCenterSlider;
import com.dalrivio.common.widget.material.ExtSlider;
import com.dalrivio.common.widget.subtitle.StrawColorView;

/**
 * 样式编辑
 */
public final class PuzzleFragmentSubtitleStyleBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot. It is the same object bind received, cast to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Every public field below is non-null once an instance exists, because bind reaches the
   * constructor only after every lookup found a view.
   */
  @NonNull
  public final ExtCenterSlider barLineSpacing;

  @NonNull
  public final ExtCenterSlider barWordKerning;

  @NonNull
  public final CheckBox btnBold;

  @NonNull
  public final ImageView btnColorNone;

  @NonNull
  public final CheckBox btnItalic;

  @NonNull
  public final CheckBox btnUnderline;

  @NonNull
  public final ColorBar colorBar;

  @NonNull
  public final ImageView colorStraw;

  @NonNull
  public final ImageView colorSwatches;

  @NonNull
  public final ImageView ivAlignCenter;

  @NonNull
  public final ImageView ivAlignLeft;

  @NonNull
  public final ImageView ivAlignRight;

  @NonNull
  public final RelativeLayout llBoldItalic;

  @NonNull
  public final LinearLayout llColor;

  @NonNull
  public final LinearLayout llColorSelect;

  @NonNull
  public final LinearLayout llSeekBar;

  @NonNull
  public final LinearLayout llShadow;

  @NonNull
  public final LinearLayout llSpacing;

  /**
   * The five RadioButton fields and rgMenu are each found by their own id; bind does not check
   * that the buttons sit inside rgMenu.
   */
  @NonNull
  public final RadioButton menuLabel;

  @NonNull
  public final RadioButton menuShadow;

  @NonNull
  public final RadioButton menuSpacing;

  @NonNull
  public final RadioButton menuStroke;

  @NonNull
  public final RadioButton menuText;

  @NonNull
  public final RadioGroup rgMenu;

  @NonNull
  public final RecyclerView rvPreset;

  @NonNull
  public final ExtSlider sliderAlpha;

  @NonNull
  public final ExtSlider sliderAngle;

  @NonNull
  public final ExtSlider sliderBas;

  @NonNull
  public final ExtSlider sliderDistance;

  @NonNull
  public final ExtSlider sliderRadius;

  @NonNull
  public final StrawColorView strawColor;

  @NonNull
  public final TextView tvSubMenuText;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null;
   * the constructor just stores them in the same order as the parameters.
   */
  private PuzzleFragmentSubtitleStyleBinding(@NonNull NestedScrollView rootView,
      @NonNull ExtCenterSlider barLineSpacing, @NonNull ExtCenterSlider barWordKerning,
      @NonNull CheckBox btnBold, @NonNull ImageView btnColorNone, @NonNull CheckBox btnItalic,
      @NonNull CheckBox btnUnderline, @NonNull ColorBar colorBar, @NonNull ImageView colorStraw,
      @NonNull ImageView colorSwatches, @NonNull ImageView ivAlignCenter,
      @NonNull ImageView ivAlignLeft, @NonNull ImageView ivAlignRight,
      @NonNull RelativeLayout llBoldItalic, @NonNull LinearLayout llColor,
      @NonNull LinearLayout llColorSelect, @NonNull LinearLayout llSeekBar,
      @NonNull LinearLayout llShadow, @NonNull LinearLayout llSpacing,
      @NonNull RadioButton menuLabel, @NonNull RadioButton menuShadow,
      @NonNull RadioButton menuSpacing, @NonNull RadioButton menuStroke,
      @NonNull RadioButton menuText, @NonNull RadioGroup rgMenu, @NonNull RecyclerView rvPreset,
      @NonNull ExtSlider sliderAlpha, @NonNull ExtSlider sliderAngle, @NonNull ExtSlider sliderBas,
      @NonNull ExtSlider sliderDistance, @NonNull ExtSlider sliderRadius,
      @NonNull StrawColorView strawColor, @NonNull TextView tvSubMenuText) {
    this.rootView = rootView;
    this.barLineSpacing = barLineSpacing;
    this.barWordKerning = barWordKerning;
    this.btnBold = btnBold;
    this.btnColorNone = btnColorNone;
    this.btnItalic = btnItalic;
    this.btnUnderline = btnUnderline;
    this.colorBar = colorBar;
    this.colorStraw = colorStraw;
    this.colorSwatches = colorSwatches;
    this.ivAlignCenter = ivAlignCenter;
    this.ivAlignLeft = ivAlignLeft;
    this.ivAlignRight = ivAlignRight;
    this.llBoldItalic = llBoldItalic;
    this.llColor = llColor;
    this.llColorSelect = llColorSelect;
    this.llSeekBar = llSeekBar;
    this.llShadow = llShadow;
    this.llSpacing = llSpacing;
    this.menuLabel = menuLabel;
    this.menuShadow = menuShadow;
    this.menuSpacing = menuSpacing;
    this.menuStroke = menuStroke;
    this.menuText = menuText;
    this.rgMenu = rgMenu;
    this.rvPreset = rvPreset;
    this.sliderAlpha = sliderAlpha;
    this.sliderAngle = sliderAngle;
    this.sliderBas = sliderBas;
    this.sliderDistance = sliderDistance;
    this.sliderRadius = sliderRadius;
    this.strawColor = strawColor;
    this.tvSubMenuText = tvSubMenuText;
  }

  /**
   * Satisfies ViewBinding by returning the view bind was given, not a copy and not a fresh
   * inflation.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes cannot be resolved against a parent's
   * LayoutParams; use the three-argument overload when a parent is known.
   */
  @NonNull
  public static PuzzleFragmentSubtitleStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentSubtitleStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches the view, yet it still uses parent, if
    // given, to build the root's LayoutParams. Attaching by hand below means the returned root is
    // the inflated view rather than the parent, which is what inflate returns when it attaches.
    View root = inflater.inflate(R.layout.puzzle_fragment_subtitle_style, parent, false);
    // If attachToParent is true and parent is null, parent.addView throws a NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing id fails only after the view was already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentSubtitleStyleBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, when a break leaves the labelled block, it still
    // holds the id of the view that was not found.
    int id;
    // The labelled block works as a forward jump: any failed lookup breaks out to the error path,
    // and reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.barLineSpacing;
      // findViewById searches rootView and its descendants. Lookups run in a fixed order, so only
      // the first missing id in that order is reported. For example, if both btnBold and rvPreset
      // are absent, the message names btnBold.
      ExtCenterSlider barLineSpacing = rootView.findViewById(id);
      if (barLineSpacing == null) {
        break missingId;
      }

      id = R.id.barWordKerning;
      ExtCenterSlider barWordKerning = rootView.findViewById(id);
      if (barWordKerning == null) {
        break missingId;
      }

      id = R.id.btnBold;
      CheckBox btnBold = rootView.findViewById(id);
      if (btnBold == null) {
        break missingId;
      }

      id = R.id.btnColorNone;
      ImageView btnColorNone = rootView.findViewById(id);
      if (btnColorNone == null) {
        break missingId;
      }

      id = R.id.btnItalic;
      CheckBox btnItalic = rootView.findViewById(id);
      if (btnItalic == null) {
        break missingId;
      }

      id = R.id.btnUnderline;
      CheckBox btnUnderline = rootView.findViewById(id);
      if (btnUnderline == null) {
        break missingId;
      }

      id = R.id.colorBar;
      ColorBar colorBar = rootView.findViewById(id);
      if (colorBar == null) {
        break missingId;
      }

      id = R.id.colorStraw;
      ImageView colorStraw = rootView.findViewById(id);
      if (colorStraw == null) {
        break missingId;
      }

      id = R.id.colorSwatches;
      ImageView colorSwatches = rootView.findViewById(id);
      if (colorSwatches == null) {
        break missingId;
      }

      id = R.id.ivAlignCenter;
      ImageView ivAlignCenter = rootView.findViewById(id);
      if (ivAlignCenter == null) {
        break missingId;
      }

      id = R.id.ivAlignLeft;
      ImageView ivAlignLeft = rootView.findViewById(id);
      if (ivAlignLeft == null) {
        break missingId;
      }

      id = R.id.ivAlignRight;
      ImageView ivAlignRight = rootView.findViewById(id);
      if (ivAlignRight == null) {
        break missingId;
      }

      id = R.id.llBoldItalic;
      RelativeLayout llBoldItalic = rootView.findViewById(id);
      if (llBoldItalic == null) {
        break missingId;
      }

      id = R.id.llColor;
      LinearLayout llColor = rootView.findViewById(id);
      if (llColor == null) {
        break missingId;
      }

      id = R.id.llColorSelect;
      LinearLayout llColorSelect = rootView.findViewById(id);
      if (llColorSelect == null) {
        break missingId;
      }

      id = R.id.llSeekBar;
      LinearLayout llSeekBar = rootView.findViewById(id);
      if (llSeekBar == null) {
        break missingId;
      }

      id = R.id.llShadow;
      LinearLayout llShadow = rootView.findViewById(id);
      if (llShadow == null) {
        break missingId;
      }

      id = R.id.llSpacing;
      LinearLayout llSpacing = rootView.findViewById(id);
      if (llSpacing == null) {
        break missingId;
      }

      id = R.id.menuLabel;
      RadioButton menuLabel = rootView.findViewById(id);
      if (menuLabel == null) {
        break missingId;
      }

      id = R.id.menuShadow;
      RadioButton menuShadow = rootView.findViewById(id);
      if (menuShadow == null) {
        break missingId;
      }

      id = R.id.menuSpacing;
      RadioButton menuSpacing = rootView.findViewById(id);
      if (menuSpacing == null) {
        break missingId;
      }

      id = R.id.menuStroke;
      RadioButton menuStroke = rootView.findViewById(id);
      if (menuStroke == null) {
        break missingId;
      }

      id = R.id.menuText;
      RadioButton menuText = rootView.findViewById(id);
      if (menuText == null) {
        break missingId;
      }

      id = R.id.rgMenu;
      RadioGroup rgMenu = rootView.findViewById(id);
      if (rgMenu == null) {
        break missingId;
      }

      id = R.id.rvPreset;
      RecyclerView rvPreset = rootView.findViewById(id);
      if (rvPreset == null) {
        break missingId;
      }

      id = R.id.sliderAlpha;
      ExtSlider sliderAlpha = rootView.findViewById(id);
      if (sliderAlpha == null) {
        break missingId;
      }

      id = R.id.sliderAngle;
      ExtSlider sliderAngle = rootView.findViewById(id);
      if (sliderAngle == null) {
        break missingId;
      }

      id = R.id.sliderBas;
      ExtSlider sliderBas = rootView.findViewById(id);
      if (sliderBas == null) {
        break missingId;
      }

      id = R.id.sliderDistance;
      ExtSlider sliderDistance = rootView.findViewById(id);
      if (sliderDistance == null) {
        break missingId;
      }

      id = R.id.sliderRadius;
      ExtSlider sliderRadius = rootView.findViewById(id);
      if (sliderRadius == null) {
        break missingId;
      }

      id = R.id.strawColor;
      StrawColorView strawColor = rootView.findViewById(id);
      if (strawColor == null) {
        break missingId;
      }

      id = R.id.tvSubMenuText;
      TextView tvSubMenuText = rootView.findViewById(id);
      if (tvSubMenuText == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a tree whose root is not a
      // NestedScrollView passes every id check and then throws ClassCastException here.
      return new PuzzleFragmentSubtitleStyleBinding((NestedScrollView) rootView, barLineSpacing,
          barWordKerning, btnBold, btnColorNone, btnItalic, btnUnderline, colorBar, colorStraw,
          colorSwatches, ivAlignCenter, ivAlignLeft, ivAlignRight, llBoldItalic, llColor,
          llColorSelect, llSeekBar, llShadow, llSpacing, menuLabel, menuShadow, menuSpacing,
          menuStroke, menuText, rgMenu, rvPreset, sliderAlpha, sliderAngle, sliderBas,
          sliderDistance, sliderRadius, strawColor, tvSubMenuText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so no caller ever
    // holds a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
