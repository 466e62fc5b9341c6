/*
 * Handles a tap on a sign cell by saving the cell's position as "number" in private preferences,
 * then starting MainAct with an "is" extra and a slide transition. Before that it checks for the
 * sign's XML file under AppConfig.xmlDir. If the file is missing, isFirstLaunch is cleared. If it
 * is present, the app is online and a map is registered, the map is cleared, the file is reparsed
 * and isFirstLaunch is set.
 */
package cn.allenex.constellation.ui;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.R;
import cn.allenex.c.xingzuo.cache.MapRegistry;
import cn.allenex.common.xingzuo.util.FortuneLoader;

import java.io.File;

final class ChooseItemClickListener implements View.OnClickListener {
    final ChooseAdapter adapter;
    private final int position;

    ChooseItemClickListener(ChooseAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor editor = adapter.activity.getSharedPreferences("wanghui", Context.MODE_PRIVATE)
                .edit();
        // commit writes synchronously, and CoverHandler reads this same key on a later launch,
        // where 0 to 11 selects a sign.
        editor.putInt("number", position);
        editor.commit();
        Intent intent = new Intent();
        intent.setClass(this.adapter.activity, MainAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is", true);
        File file = new File(AppConfig.xmlDir + FortuneLoader.getXmlName(this.position));
        if (!file.exists()) {
            AppConfig.isFirstLaunch = false;
        } else if (MapRegistry.getMap() != null && !AppConfig.isOffline) {
            MapRegistry.getMap().clear();
            FortuneLoader.parseFortune(AppConfig.xmlDir + FortuneLoader.getXmlName(this.position));
            AppConfig.isFirstLaunch = true;
        }
        this.adapter.activity.startActivity(intent);
        this.adapter.activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);
    }
}
