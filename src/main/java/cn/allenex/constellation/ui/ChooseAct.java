/*
 * Zodiac selection screen: loads the zodiac list from FortuneLoader and shows it in a grid through
 * ChooseAdapter.
 */
package cn.allenex.constellation.ui;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.allenex.xingzuo.R;
import cn.allenex.common.xingzuo.util.FortuneLoader;

import java.util.ArrayList;

/**
 * 选择星座的activity
 */
public class ChooseAct extends BaseAct
{

	GridView gridView;
	TextView nameView;
	ImageButton signButton;
	ChooseAdapter adapter;

	ArrayList items = null;



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_choose);

		// items stays null until this runs; the adapter receives this same list.
		items = FortuneLoader.getZodiacList();

		gridView = (GridView) findViewById(R.id.choose_gv_1);
		
		adapter = new ChooseAdapter(this, items);
		gridView.setAdapter(adapter);
	}

}
