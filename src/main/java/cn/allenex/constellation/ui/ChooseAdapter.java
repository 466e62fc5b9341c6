/*
 * Fills ChooseAct's grid with one cell per ZodiacInfo in the given list, showing the sign's icon
 * on an image button and its name on a MyTextView. Each button gets a ChooseItemClickListener
 * holding the cell's position; that listener saves the chosen sign and opens MainAct. The list is
 * kept by reference, so changes to it appear on the next redraw.
 */
package cn.allenex.constellation.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import cn.allenex.xingzuo.R;
import cn.allenex.c.xingzuo.cache.ZodiacInfo;
import cn.allenex.common.xingzuo.util.MyTextView;

import java.util.ArrayList;

final class ChooseAdapter extends BaseAdapter {
    final ChooseAct activity;
    ArrayList items;

    public ChooseAdapter(ChooseAct act, ArrayList al) {
        activity = act;
        this.items = al;
    }

    @Override
    public final int getCount() {
        // items must not be null, and positions run from 0 to size minus 1.
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Each call overwrites the activity's nameView and signButton with this row's views, so
     * afterwards they point at whichever row was drawn last.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is rebound in full below, including a fresh click listener, so a reused
        // button never keeps an old position.
        if (convertView == null) {
            convertView = LayoutInflater.from(
                    this.activity.getApplicationContext()).inflate(
                    R.layout.choose_gv_item, null);
        }
        this.activity.nameView = ((MyTextView) convertView
                .findViewById(R.id.gv_tv_1));
        this.activity.signButton = ((ImageButton) convertView
                .findViewById(R.id.gv_ib_1));
        this.activity.signButton
                .setImageResource(((ZodiacInfo) this.items.get(position)).iconResId);
        // A new listener on each bind keeps the position in step with the icon that was just set.
        this.activity.signButton
                .setOnClickListener(new ChooseItemClickListener(this, position));
        this.activity.nameView.setText(((ZodiacInfo) this.items.get(position)).name);
        return convertView;
    }
}
