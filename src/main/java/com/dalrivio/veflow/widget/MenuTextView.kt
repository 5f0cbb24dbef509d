/*
 * A row that inflates flow_view_menu_text into itself and shows a name next to either a text value
 * or an icon, set up from the FlowTextMenu XML attributes. flow_type picks the starting mode.
 * After that, setValue and setIcon change the content, and setIcon can change which image view is
 * visible, overriding the starting mode. setSelect passes the selected state to the row and most
 * of its children.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lannovo.helper.loadImage
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.veflow.R

/**
 * 文本和 图片的选择
 */
class MenuTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    //0为文字
    //1为图标
    private var mType = 0
    private var mTvValue: TextView? = null
    private var mTvName: TextView? = null

    private var mIvIcon: ImageView? = null
    /**
     * Optional second image view for string icons. If the layout lacks it, findViewById leaves it
     * null and setIcon falls back to mIvIcon.
     */
    private var mIvIcon2: ImageView? = null

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.flow_view_menu_text, this)

        mTvValue = findViewById(R.id.tvValue)
        mIvIcon = findViewById(R.id.ivIcon)
        mIvIcon2 = findViewById(R.id.ivIcon2)
        mTvName = findViewById(R.id.tvName)
        // Without attrs, mType stays 0, so the row starts in text mode and the icon keeps its
        // layout image.
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.FlowTextMenu)
            val name = array.getString(R.styleable.FlowTextMenu_flow_name)
            val value = array.getString(R.styleable.FlowTextMenu_flow_value)
            // Falls back to pecom_ic_default when flow_icon is not set.
            val icon = array.getResourceId(
                R.styleable.FlowTextMenu_flow_icon,
                com.lannovo.R.drawable.pecom_ic_default
            )
            this.mType = array.getInt(R.styleable.FlowTextMenu_flow_type, 0)
            // Recycled only after every value has been read, since a TypedArray cannot be used
            // after recycle.
            array.recycle()
            mTvValue?.text = value
            mIvIcon?.setImageResource(icon)
            mTvName?.text = name
        }
        when (mType) {
            0 -> {
                mTvValue?.visibility = View.VISIBLE
                mIvIcon?.visibility = View.GONE
            }
            1 -> {
                mTvValue?.visibility = View.GONE
                mIvIcon?.visibility = View.VISIBLE
            }
            else -> {
                mTvValue?.visibility = View.GONE
                mIvIcon?.visibility = View.GONE
            }
        }
    }

    fun setValue(value: String) {
        mTvValue?.text = value
    }

    fun setIcon(icon: String? = null, i: Int = com.lannovo.R.drawable.pecom_ic_default) {
        // A null or empty string shows resource i in mIvIcon. Otherwise the string is loaded with
        // 6 dp rounded corners, into mIvIcon2 when it exists and into mIvIcon when it does not.
        if (icon.isNullOrEmpty()) {
            mIvIcon2?.visibility = View.GONE
            mIvIcon?.visibility = View.VISIBLE
            mIvIcon?.loadImage(i)
        } else {
            //设置新样式
            if (mIvIcon2 != null) {
                mIvIcon2?.visibility = View.VISIBLE
                mIvIcon2?.loadImage(icon, radius = CoreUtils.dpToPixel(6f))
                mIvIcon?.visibility = View.GONE
            } else {
                mIvIcon?.visibility = View.VISIBLE
                mIvIcon?.loadImage(icon, radius = CoreUtils.dpToPixel(6f))
            }
        }

    }


    /**
     * mIvIcon2 is left out and does not get the selected state.
     */
    fun setSelect(select: Boolean) {
        isSelected = select
        mTvValue?.isSelected = select
        mTvName?.isSelected = select
        mIvIcon?.isSelected = select
    }

}
