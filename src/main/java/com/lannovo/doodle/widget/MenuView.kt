/*
 * A menu entry made of a background, an icon, a name and an arrow, inflated from
 * doodle_view_menu_text into this layout. Construction applies the DoodleMenu XML attributes once,
 * and the setters change single parts later. setSelect passes the selected state down to the
 * background, name and icon, so their state-based drawables and colors follow the entry.
 */
package com.lannovo.doodle.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lannovo.doodle.R
import com.lannovo.helper.loadImage

class MenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var mRlBackground: RelativeLayout? = null
    private var mIvIcon: ImageView? = null
    private var mTvName: TextView? = null
    private var mIvArrow: ImageView? = null

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val systemService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        val inflater = systemService as LayoutInflater
        inflater.inflate(R.layout.doodle_view_menu_text, this)
        mRlBackground = findViewById(R.id.rlBackground)
        mIvIcon = findViewById(R.id.ivIcon)
        mTvName = findViewById(R.id.tvName)
        mIvArrow = findViewById(R.id.ivArrow)

        // Without XML attributes, the inflated layout keeps its own values. Missing attributes
        // fall back to white 14sp text, the default icon, and resource 0 for the background and
        // arrow. A background resource of 0 removes the background.
        if (attrs != null) {
            @SuppressLint("CustomViewStyleable") val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.DoodleMenu)
            val name = typedArray.getString(R.styleable.DoodleMenu_doodle_name)
            val textColor = typedArray.getColor(R.styleable.DoodleMenu_doodle_text_color, Color.WHITE)
            val background =
                typedArray.getResourceId(R.styleable.DoodleMenu_doodle_background, 0)
            val icon =
                typedArray.getResourceId(R.styleable.DoodleMenu_doodle_icon, com.lannovo.R.drawable.pecom_ic_default)
            val arrow = typedArray.getResourceId(R.styleable.DoodleMenu_doodle_arrow, 0)
            val textSize = typedArray.getDimension(
                R.styleable.DoodleMenu_doodle_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
            )
            typedArray.recycle()

            mIvIcon?.setImageResource(icon)
            mRlBackground?.setBackgroundResource(background)
            mTvName?.text = name
            // getDimension already returns pixels, so the size is applied as PX rather than SP to
            // avoid scaling it twice.
            mTvName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            mTvName?.setTextColor(textColor)
            mIvArrow?.setImageResource(arrow)
        }
    }


    /**
     * A non-null icon string is loaded through loadImage. Otherwise iconRes is loaded, which
     * defaults to the same icon that XML falls back to.
     */
    fun setIcon(icon: String? = null, iconRes: Int = com.lannovo.R.drawable.pecom_ic_default) {
        val imageView = mIvIcon
        if (icon != null && imageView != null) {
            imageView.loadImage(icon)
        } else {
            mIvIcon?.loadImage(iconRes)
        }
    }

    fun setBackground(resId: Int) {
        mRlBackground?.setBackgroundResource(resId)
    }

    fun setName(name: String) {
        mTvName?.text = name
    }

    fun setSelect(selected: Boolean) {
        isSelected = selected

        mRlBackground?.isSelected = selected
        mTvName?.isSelected = selected
        mIvIcon?.isSelected = selected

    }
}
