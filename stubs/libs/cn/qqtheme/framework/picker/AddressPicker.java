// Stand-in for AndroidPicker's AddressPicker (library not served): an AlertDialog with one NumberPicker
// per level (province, city, and county unless hidden) over an Area tree; 确定 reports the chosen names
// and indexes to the OnAddressPickListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);

        void onAddressPickedIndex(int provinceIndex, int cityIndex, int countyIndex);
    }

    private final Activity activity;
    private final ArrayList<Area> data;
    private boolean hideCounty;
    private int[] selected = new int[3];
    private OnAddressPickListener listener;
    private AlertDialog dialog;
    private Column[] columns;
    private boolean filling;

    public AddressPicker(Activity activity, ArrayList<Area> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setSelectedIndex(int provinceIndex, int cityIndex) {
        selected = new int[]{provinceIndex, cityIndex, 0};
        if (dialog != null && dialog.isShowing()) fillFrom(0, selected);
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) return;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        columns = new Column[hideCounty ? 2 : 3];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new Column(activity, i);
            layout.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fillFrom(0, selected);
        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        confirm();
                    }
                })
                .create();
        dialog.show();
    }

    // Reports the chosen areas; nothing is reported while the province or city level is empty
    private void confirm() {
        int[] index = new int[3];
        String[] names = {"", "", ""};
        for (int i = 0; i < columns.length; i++) {
            List<Area> areas = areasOf(i);
            if (areas == null || areas.isEmpty()) {
                if (i < 2) return;
                continue;
            }
            index[i] = columns[i].getValue();
            names[i] = areas.get(index[i]).areaname;
        }
        selected = index;
        if (listener != null) {
            listener.onAddressPicked(names[0], names[1], names[2]);
            listener.onAddressPickedIndex(index[0], index[1], index[2]);
        }
    }

    // The areas of a level: the children of the areas chosen in the levels above it
    private List<Area> areasOf(int level) {
        List<Area> areas = data;
        for (int i = 0; i < level; i++) {
            int value = columns[i].getValue();
            if (areas == null || value >= areas.size()) return null;
            areas = areas.get(value).children;
        }
        return areas;
    }

    // Refills the levels from level on, choosing index[i] (within range) in each
    private void fillFrom(int level, int[] index) {
        filling = true;
        for (int i = level; i < columns.length; i++) {
            List<Area> areas = areasOf(i);
            int count = areas == null ? 0 : areas.size();
            String[] names = new String[Math.max(count, 1)];
            names[0] = "";
            for (int j = 0; j < count; j++) names[j] = areas.get(j).areaname;
            Column column = columns[i];
            column.setDisplayedValues(null);
            column.setMinValue(0);
            column.setMaxValue(names.length - 1);
            column.setDisplayedValues(names);
            column.setValue(Math.max(0, Math.min(index[i], names.length - 1)));
        }
        filling = false;
    }

    // A level's picker: choosing another area (by hand or by setValue) refills the levels below at 0
    private class Column extends NumberPicker {
        private final int level;
        private boolean ready; // false while NumberPicker's own constructor runs

        Column(Context context, int level) {
            super(context);
            this.level = level;
            ready = true;
            setOnValueChangedListener(new OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    changed();
                }
            });
        }

        @Override
        public void setValue(int value) {
            int old = getValue();
            super.setValue(value);
            if (getValue() != old) changed();
        }

        private void changed() {
            if (ready && !filling) fillFrom(level + 1, new int[3]);
        }
    }
}
