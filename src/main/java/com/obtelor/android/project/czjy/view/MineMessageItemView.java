/*
 * Shows one MessageItem row in the message list, with a check mark for edit mode. The owner calls
 * setEditMode and then bind for each row. bind reads editMode to decide whether ivCheck appears
 * and whether it shows the checked or unchecked shape.
 */
package com.obtelor.android.project.czjy.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.android.project.czjy.R;
import com.obtelor.android.project.czjy.entity.MessageItem;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_mine_message)
public class MineMessageItemView extends RelativeLayout {

    @ViewById
    TextView tvTitle;

    @ViewById
    TextView tvDate;

    @ViewById
    ImageView ivCheck;

    /**
     * This starts as false, so ivCheck stays hidden until setEditMode(true) is called.
     */
    boolean editMode;

    public MineMessageItemView(Context context ) {
        super(context);

    }

    public void setEditMode( boolean mode ){
        this.editMode = mode;
    }

    public void bind(MessageItem item ) {
        tvTitle.setText(item.content);
        tvDate.setText(item.create_time);

        // is_read must not be null because intValue() is called on it. A value of 2 gives the
        // light grey title #FF979797, and any other value gives the darker #FF444444.
        if( item.is_read.intValue() == 2 ){
            tvTitle.setTextColor(Color.parseColor("#FF979797"));
        }else{
            tvTitle.setTextColor( Color.parseColor("#FF444444") );
        }

        // A reused row needs setEditMode before bind, or it shows the previous mode.
        if( editMode ){
            if( item.selected ){
                ivCheck.setBackgroundResource(R.drawable.shape_checked_button);
            }else{
                ivCheck.setBackgroundResource(R.drawable.shape_unchecked_button);
            }

            ivCheck.setVisibility(VISIBLE);
        }else{
            ivCheck.setVisibility(GONE);
        }
    }
}
