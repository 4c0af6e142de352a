// Stand-in for PagerBottomTabStrip's NormalItemView (library not served): an icon above a title,
// showing the checked icon and text colour while the tab is selected.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NormalItemView extends BaseTabItem {

    private final ImageView icon;
    private final TextView title;
    private int defaultDrawable;
    private int checkedDrawable;
    private int defaultColor = 0x56000000;
    private int checkedColor = 0xFF000000;
    private boolean checked;

    public NormalItemView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        layout.addView(icon);
        title = new TextView(context);
        title.setTextSize(12);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void initialize(int drawableRes, int checkedDrawableRes, String title) {
        defaultDrawable = drawableRes;
        checkedDrawable = checkedDrawableRes;
        this.title.setText(title);
        update();
    }

    public void setTextDefaultColor(int color) {
        defaultColor = color;
        update();
    }

    public void setTextCheckedColor(int color) {
        checkedColor = color;
        update();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        update();
    }

    private void update() {
        int drawable = checked ? checkedDrawable : defaultDrawable;
        if (drawable != 0) icon.setImageResource(drawable);
        title.setTextColor(checked ? checkedColor : defaultColor);
    }
}
