/*
 * Drives a three-mode toning panel (tone separation, HSL, curve), showing one layout section at a
 * time and keeping one config object per mode. The host hands in existing configs through the
 * setters, and the chosen mode's controls are seeded from them when the section is shown. Each
 * user edit is written back into that config, which is created on first edit if absent, and the
 * same object is passed to OnToningListener. Views exist only after onCreateView, so setMenuStatue
 * and every $ lookup need an inflated view. Most listener calls are made without a null check, so
 * setOnToningListener must come before any touch.
 */
package com.dalrivio.common.widget.toning;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.lannovo.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.common.widget.ExtFilterSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ToningFragmentNew extends Fragment {

    public static final String TAG = "ToningFragmentNew";


    /**
     * Mode ids for mStatue and the MODE argument; any other value shows no section.
     */
    public static final int TONE_SEPARATION = 1; // 色调分离
    public static final int HSL = 2;
    public static final int CURVE = 3;

    public static final String MODE = "mode";
    private ToningSeekBar sbarHue, sbarSaturation, sbarBrightness;
    private ToneSeparationView mToneSeparationView;
    private ToningCurveView toningCurveView;
    private ColorDragViewNew colorDragView;


    private View mRoot;
    /**
     * Current mode; starts as HSL (2) until onAttach reads the MODE argument.
     */
    private int mStatue = 2;

    /**
     * 色调分离
     */

    private RadioButton tvHighlightTone, tvShadowTone;

    /**
     * hsl
     */
    private int hslColorCheck = Color.RED;

    /**
     * Chooses which side of mShadow the tone-separation controls read and write: light when true,
     * shadow when false.
     */
    private boolean isHighlight = true;

    /**
     * Swatch color last picked for tone separation; updateToneSeparation turns it into a mode
     * index by exact int comparison.
     */
    private int mToneSeparationColor = Color.RED;
    /**
     * The three configs may be null until the host sets them or the first edit creates them;
     * onBackPressed clears all of them.
     */
    private VisualFilterConfig.Hsl mHsl;
    private VisualFilterConfig.HighLightShadow mShadow;
    private VisualFilterConfig.RGB mRgb;

    /**
     * The mode goes into the arguments Bundle so it survives re-creation; onAttach copies it into
     * mStatue.
     */
    public static ToningFragmentNew newInstance(int mode) {
        ToningFragmentNew toningFragment = new ToningFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putInt(MODE, mode);
        toningFragment.setArguments(bundle);
        return toningFragment;
    }

    public void setHsl(VisualFilterConfig.Hsl hsl) {
        this.mHsl = hsl;
    }

    public void setRgb(VisualFilterConfig.RGB rgb) {
        this.mRgb = rgb;
    }

    public void setShadow(VisualFilterConfig.HighLightShadow shadow) {
        this.mShadow = shadow;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // With no arguments the HSL default stays; with arguments but no MODE key, getInt yields
        // 0, which matches no mode.
        if (getArguments() != null)
            mStatue = getArguments().getInt(MODE);
    }

    /**
     * Needs the view to exist, because modeMenuStatue looks up views through mRoot.
     */
    public void setMenuStatue(int statue) {
        this.mStatue = statue;
        modeMenuStatue(mStatue);
    }

    /**
     * All three sections are hidden first, so exactly one is visible for a known mode; an unknown
     * mode leaves all hidden and the title unchanged.
     */
    private void modeMenuStatue(int statue) {
        $(R.id.llToneSeparation).setVisibility(View.GONE);
        $(R.id.llHsl).setVisibility(View.GONE);
        $(R.id.llCurve).setVisibility(View.GONE);
        if (statue == TONE_SEPARATION) {
            $(R.id.llToneSeparation).setVisibility(View.VISIBLE);
            ((TextView) $(R.id.tvTitle)).setText(getResources().getString(R.string.lannovo_filter_tone_separation));

            // Posted rather than called directly, so the seek bar and swatch are filled from
            // mShadow on a later turn of the main thread, after this section has been made
            // visible.
            tvHighlightTone.post(new Runnable() {
                @Override
                public void run() {
                    updateHighlight(true);
                }
            });

        } else if (statue == HSL) {
            $(R.id.llHsl).setVisibility(View.VISIBLE);
            ((TextView) $(R.id.tvTitle)).setText(getResources().getString(R.string.lannovo_filter_hsl));
            sbarHue.post(new Runnable() {
                @Override
                public void run() {
                    updateHslSeekBar();
                }
            });
        } else if (statue == CURVE) {
            $(R.id.llCurve).setVisibility(View.VISIBLE);
            ((TextView) $(R.id.tvTitle)).setText(getResources().getString(R.string.lannovo_filter_curve));
            // Curve data is restored at once, with no post.
            updateCurveView();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRoot must be set before initView, since every $ call searches it.
        mRoot = inflater.inflate(R.layout.common_fragment_edit_toning_new, container, false);
        initView();
        return mRoot;
    }

    private void initView() {
        initTab();
        initToneSeparation();
        initHsl();
        initCurve();
        // Runs last because it uses views and listeners that the init methods have just set up.
        modeMenuStatue(mStatue);
    }

    private void initTab() {
        TextView btnReset = $(R.id.btnApplyAll);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the intrinsic minimum size first.
        Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.common_ic_reset_enabled, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        btnReset.setCompoundDrawables(drawable, null, null, null);
        btnReset.setText(getResources().getString(R.string.common_undo_reset));
        btnReset.setOnClickListener(v -> {
            onReset();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        $(R.id.packUp).setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Giving the panel a click listener makes it clickable, so taps on its empty area are
        // consumed here and do not reach views behind it.
        $(R.id.llToning).setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Strength slider for tone separation; its progress divided by its max is stored as a 0..1
     * value.
     */
    private ExtFilterSeekBar mExtSeekBar2;

    private void initToneSeparation() {
        mToneSeparationView = $(R.id.toneSeparationView);

        mToneSeparationView.setColorChangedListener(new ColorDragViewNew.IColorListener() {
            @Override
            public void getColor(int color, int index) {
                mToneSeparationColor = color;
                // Changing the color restarts strength at zero; this programmatic setProgress
                // reports fromUser false, so the explicit update on the next line is what stores
                // it.
                mExtSeekBar2.setProgress(0);
                updateToneSeparation();
            }
        });

        mExtSeekBar2 = $(R.id.sb_bar);
        tvHighlightTone = $(R.id.tvHighlightTone);
        tvShadowTone = $(R.id.tvShadowTone);
        tvHighlightTone.setChecked(true);
        tvShadowTone.setChecked(false);
        tvHighlightTone.setOnClickListener(v -> {
            updateHighlight(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvShadowTone.setOnClickListener(v -> {
            updateHighlight(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mExtSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write during the change, so setProgress from
                // updateHighlight or a color change does not write back here.
                if (fromUser)
                    updateToneSeparation();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The tracking callbacks call the listener without a null check; the
                // tone-separation write path alone checks it.
                mOnToningListener.onStartTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateToneSeparation();
                mOnToningListener.onStopTouch();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }


    /**
     * Switches the edited side, checks the matching radio button, then loads that side's stored
     * mode and value into the swatch view and the slider.
     */
    private void updateHighlight(boolean highlight) {
        isHighlight = highlight;
        // With no config, only the side that updateToneSeparation writes is recorded here.
        if (mShadow == null) return;
        int index;
        float values;
        if (isHighlight) {
            tvHighlightTone.setChecked(true);
            tvShadowTone.setChecked(false);
            index = mShadow.getLightMode();
            values = mShadow.getLightValue();
        } else {
            tvHighlightTone.setChecked(false);
            tvShadowTone.setChecked(true);
            index = mShadow.getShadowMode();
            values = mShadow.getShadowValue();
        }
        // The stored 0..1 value is scaled by 100, e.g. 0.35 gives progress 35; with a slider max
        // of 100, updateToneSeparation reads it back as 0.35.
        mExtSeekBar2.setProgress((int) (values * 100));
        mToneSeparationView.setIndex(index);
        // Reads the color back from the view, so a later slider write keeps the restored index
        // rather than the last picked color.
        mToneSeparationColor = mToneSeparationView.getColor();
    }


    /**
     * Writes the current swatch index and strength into the selected side of mShadow, creating it
     * on first use. Example: Color.YELLOW with progress 50 of max 100 stores mode 2 and value 0.5.
     * A color that matches none of the six swatches stores mode -1.
     */
    private void updateToneSeparation() {
        if (mShadow == null)
            mShadow = new VisualFilterConfig.HighLightShadow();
        // Multiplying by 1.0f forces float division; integer division would give 0 for every
        // progress below max.
        float values = mExtSeekBar2.getProgress() * 1.0f / mExtSeekBar2.getMax();
        int index = -1;
        if (mToneSeparationColor == Color.RED)
            index = 0;
        else if (mToneSeparationColor == Color.parseColor("#F5BB40"))
            index = 1;
        else if (mToneSeparationColor == Color.YELLOW)
            index = 2;
        else if (mToneSeparationColor == Color.GREEN)
            index = 3;
        else if (mToneSeparationColor == Color.BLUE)
            index = 4;
        else if (mToneSeparationColor == Color.parseColor("#884898"))
            index = 5;
        if (isHighlight) {
            mShadow.setLightMode(index);
            mShadow.setLightValue(values);
        } else {
            mShadow.setShadowMode(index);
            mShadow.setShadowValue(values);
        }
        if (mOnToningListener != null)
            mOnToningListener.undateHighLightShadow(mShadow);
    }


    private void initHsl() {
        colorDragView = $(R.id.colorDragView);
        sbarHue = $(R.id.sbarHue);
        sbarSaturation = $(R.id.sbarSaturation);
        sbarBrightness = $(R.id.sbarBrightness);
        sbarHue.setDefaultValue(100);
        sbarSaturation.setDefaultValue(100);
        sbarBrightness.setDefaultValue(100);

        // A swatch tap only reloads the three sliders for that color; it is bracketed by start and
        // stop calls as a slider drag is.
        colorDragView.setColorChangedListener(new ColorDragViewNew.IColorListener() {
            @Override
            public void getColor(int color, int index) {
                mOnToningListener.onStartTouch();
                hslColorCheck = color;
                // updateHslSeekBar moves the sliders with setProgress, which reports fromUser
                // false, so nothing is written back to mHsl.
                updateHslSeekBar();
                mOnToningListener.onStopTouch();
            }
        });

        // The three HSL sliders share one pattern: each drag step and the final release write all
        // three slider values to the selected color.
        sbarHue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e(TAG, "onProgressChanged:00: " + progress + " " + seekBar.getMax());
                if (fromUser)
                    updateHsl();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mOnToningListener.onStartTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                updateHsl();
                mOnToningListener.onStopTouch();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        sbarSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e(TAG, "onProgressChanged: 11 " + progress + " " + seekBar.getMax());
                if (fromUser) {
                    updateHsl();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mOnToningListener.onStartTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateHsl();
                mOnToningListener.onStopTouch();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        sbarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e(TAG, "onProgressChanged:22  " + progress + " " + seekBar.getMax());
                if (fromUser)
                    updateHsl();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mOnToningListener.onStartTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateHsl();
                mOnToningListener.onStopTouch();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }


    /**
     * Loads the selected color's triple, stored in -1..1 as left = hue, top = saturation, right =
     * brightness, into the sliders. The mapping is (v + 1) * max / 2, so with a max of 200 a value
     * of -1 gives 0, 0 gives 100 and 1 gives 200. A color matching none of the seven keeps the
     * empty RectF, which places every slider at its midpoint.
     */
    public void updateHslSeekBar() {
        RectF rectF = new RectF();
        // Without a config the sliders keep their current positions.
        if (mHsl == null) return;
        if (hslColorCheck == Color.RED)
            rectF = mHsl.getRed();
        else if (hslColorCheck == Color.parseColor("#F5BB40"))
            rectF = mHsl.getOrange();
        else if (hslColorCheck == Color.YELLOW)
            rectF = mHsl.getYellow();
        else if (hslColorCheck == Color.GREEN)
            rectF = mHsl.getGreen();
        else if (hslColorCheck == Color.BLUE)
            rectF = mHsl.getBlue();
        else if (hslColorCheck == Color.parseColor("#8E49DA"))
            rectF = mHsl.getPurple();
        else if (hslColorCheck == Color.MAGENTA)
            rectF = mHsl.getMagenta();

        float hue = (rectF.left + 1) * sbarHue.getMax() / 2;
        float salaturtion = (rectF.top + 1) * sbarSaturation.getMax() / 2;
        float brightness = (rectF.right + 1) * sbarBrightness.getMax() / 2;

        sbarHue.setProgress((int) hue);
        sbarSaturation.setProgress((int) salaturtion);
        sbarBrightness.setProgress((int) brightness);

    }

    /**
     * Inverse of updateHslSeekBar: progress * 2 / max - 1, so progress 150 of max 200 gives 0.5.
     * All three sliders are read each time, so moving one slider also stores the other two for the
     * selected color.
     */
    private void updateHsl() {
        if (mHsl == null)
            mHsl = new VisualFilterConfig.Hsl();
        float hue = sbarHue.getProgress() * 2.0f / sbarHue.getMax() - 1;
        float salaturtion = sbarSaturation.getProgress() * 2.0f / sbarSaturation.getMax() - 1;
        float brightness = sbarBrightness.getProgress() * 2.0f / sbarBrightness.getMax() - 1;
        // Colors are matched by exact ARGB int; an unmatched color stores nothing, yet the
        // listener below is still notified.
        if (hslColorCheck == Color.RED) {
            mHsl.setRed(hue, salaturtion, brightness);
        } else if (hslColorCheck == Color.parseColor("#F5BB40")) {
            mHsl.setOrange(hue, salaturtion, brightness);
        } else if (hslColorCheck == Color.YELLOW) {
            mHsl.setYellow(hue, salaturtion, brightness);
        } else if (hslColorCheck == Color.GREEN) {
            mHsl.setGreen(hue, salaturtion, brightness);
        } else if (hslColorCheck == Color.BLUE) {
            mHsl.setBlue(hue, salaturtion, brightness);
        } else if (hslColorCheck == Color.parseColor("#8E49DA")) {
            mHsl.setPurple(hue, salaturtion, brightness);
        } else if (hslColorCheck == Color.MAGENTA) {
            mHsl.setMagenta(hue, salaturtion, brightness);
        }
        mOnToningListener.ubdataHsl(mHsl);
    }


    private void initCurve() {
        toningCurveView = $(R.id.curveView);
        // The curve view reports gesture start and end and, per edit, a channel color with its
        // control points.
        toningCurveView.setToningCurveColorLinstener(new ToningCurveView.ToningCurveColorLinstener() {

            @Override
            public void onStart() {
                mOnToningListener.onStartTouch();
            }

            @Override
            public void onStop() {
                mOnToningListener.onStopTouch();
            }

            @Override
            public void onColor(int index, ArrayList<PointF> pointF) {
                updateCurve(index, pointF);
            }
        });

    }


    /**
     * Copies the point list into an array and stores it on the channel picked by color: red,
     * green, blue, or YELLOW for the brightness curve. Any other color changes nothing but still
     * notifies the listener.
     */
    private void updateCurve(int color, List<PointF> pointFS) {
        if (mRgb == null)
            mRgb = new VisualFilterConfig.RGB();
        PointF[] points = new PointF[pointFS.size()];
        pointFS.toArray(points);
        if (color == Color.RED)
            mRgb.setRedPoints(points);
        else if (color == Color.GREEN)
            mRgb.setGreenPoints(points);
        else if (color == Color.BLUE)
            mRgb.setBluePoints(points);
        else if (color == Color.YELLOW)
            mRgb.setBrightPoints(points);
        mOnToningListener.ubdataRgb(mRgb);
    }


    /**
     * Pushes all four stored curves back into the view in the order brightness, red, green, blue;
     * without a config the view keeps what it shows.
     */
    private void updateCurveView() {
        if (mRgb == null) return;
        List<PointF> pointsHue = mRgb.getBrightPoints();
        List<PointF> pointsRed = mRgb.getRedPoints();

        List<PointF> pointsGreen = mRgb.getGreenPoints();

        List<PointF> pointsBlue = mRgb.getBluePoints();

        toningCurveView.restoreData( pointsHue,
                pointsRed,
                pointsGreen,
                pointsBlue);
    }


    private OnToningListener mOnToningListener;

    /**
     * Resets only the current mode. Tone separation zeroes the strength of the selected side only.
     * HSL zeroes all seven colors, not just the selected one. Curve clears all four channel
     * curves.
     */
    private void onReset() {
        if (mStatue == TONE_SEPARATION) {
            // Programmatic setProgress does not trigger a write, so the update is called
            // explicitly.
            mExtSeekBar2.setProgress(0);
            updateToneSeparation();
        } else if (mStatue == HSL) {
            // All three sliders are set to half of sbarHue's max, which updateHsl maps to 0 when
            // the three sliders share that max.
            sbarHue.setProgress(sbarHue.getMax() / 2);
            sbarSaturation.setProgress(sbarHue.getMax() / 2);
            sbarBrightness.setProgress(sbarHue.getMax() / 2);
            if (mHsl == null)
                mHsl = new VisualFilterConfig.Hsl();
            mHsl.setRed(0,0,0);
            mHsl.setOrange(0,0,0);
            mHsl.setYellow(0,0,0);
            mHsl.setGreen(0,0,0);
            mHsl.setBlue(0,0,0);
            mHsl.setPurple(0,0,0);
            mHsl.setMagenta(0,0,0);
            mOnToningListener.ubdataHsl(mHsl);
        } else if (mStatue == CURVE) {
            if (mRgb == null)
                mRgb = new VisualFilterConfig.RGB();
            // Null point arrays mark the curves as cleared in the config; the view is reset
            // separately on the next line.
            mRgb.setRedPoints(null);
            mRgb.setGreenPoints(null);
            mRgb.setBluePoints(null);
            mRgb.setBrightPoints(null);
            toningCurveView.onReset();
            mOnToningListener.ubdataRgb(mRgb);
        }

    }


    /**
     * This and the later lifecycle overrides call the superclass and then forward the event to the
     * analytics tracking helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }


    /**
     * Drops all three configs, so the next mode switch shows nothing from them unless the host
     * calls the setters again. Always returns -1.
     */
    public int onBackPressed() {
        mHsl = null;
        mRgb = null;
        mShadow = null;
        toningCurveView.setBgRect();
        if (mOnToningListener != null) {
            mOnToningListener.packUp();
        }
        return -1;
    }

    /**
     * Generic view lookup in mRoot; the result type is inferred from the assignment, so a
     * mismatched type fails only at run time.
     */
    public <T extends View> T $(@IdRes int id) {
        return mRoot.findViewById(id);
    }

    public void setOnToningListener(OnToningListener onToningListener) {
        this.mOnToningListener = onToningListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Callback contract: onStartTouch and onStopTouch bracket a gesture, each update method
     * receives the same config object the fragment keeps changing, and packUp is sent when the
     * panel is closed.
     */
    public interface OnToningListener {

        void onStartTouch();

        void onStopTouch();

        void undateHighLightShadow(VisualFilterConfig.HighLightShadow shadow);

        void ubdataHsl(VisualFilterConfig.Hsl hsl);

        void ubdataRgb(VisualFilterConfig.RGB rgb);

        void packUp();
    }

}
