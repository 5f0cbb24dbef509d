/*
 * A list-row widget that inflates a fixed layout (left icon, title, right-hand text, right
 * navigation image, divider) into itself and fills it from XML attributes. Only the two-argument
 * constructor inflates the layout and assigns the fields that the setter and getters read.
 */
package com.renvonex.rectificationlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvonex.rectificationlib.R;

public class RectificationCommItemView extends ConstraintLayout {

    public RectificationCommItemView(Context context) {
        super(context);
    }

    /**
     * Assigned only in the attribute constructor; title_text holds the title view, item_right the
     * right-hand text view.
     */
    private TextView title_text;
    private TextView item_right;

    public RectificationCommItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.rectification_comm_item_view,this);
        ImageView item_image=findViewById(R.id.item_image);
        ImageView img_nav=findViewById(R.id.img_nav);
        title_text=findViewById(R.id.item_title);
        item_right=findViewById(R.id.item_right);
        View cut_off_rule=findViewById(R.id.cut_off_rule);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectificationCommItemView);
        // This local shadows the field, so the field is reached through this.title_text below.
        String title_text = typedArray.getString(R.styleable.RectificationCommItemView_title_text);
        String right_text = typedArray.getString(R.styleable.RectificationCommItemView_right_text);
        Drawable right_icon=typedArray.getDrawable(R.styleable.RectificationCommItemView_right_icon);
        Drawable icon = typedArray.getDrawable(R.styleable.RectificationCommItemView_icon);
        // Defaults to false, so the divider is GONE unless show_rule is set to true.
        Boolean show_rule=typedArray.getBoolean(R.styleable.RectificationCommItemView_show_rule,false);
        if (show_rule){
            cut_off_rule.setVisibility(VISIBLE);
        }else{
            cut_off_rule.setVisibility(GONE);
        }
        // Without right_icon the bundled arrow resource is used; both branches set the background,
        // not the image source.
        if (right_icon!=null){
            img_nav.setBackground(right_icon);
        }else{
            img_nav.setBackgroundResource(R.mipmap.rectification_icon_youj);
        }
        item_image.setImageDrawable(icon);
        this.title_text.setText(title_text);
        // A missing right_text keeps whatever text the layout already gives item_right.
        if (right_text != null) {
            item_right.setText(right_text);
        }
        // All attribute reads happen above, before the array is returned for reuse.
        typedArray.recycle();
    }

    public void setItem_right(String depart) {
        item_right.setText(depart);
    }

    public String itemRight() {
        return item_right.getText().toString();
    }

    public TextView getTitle_text() {
        return title_text;
    }
}
