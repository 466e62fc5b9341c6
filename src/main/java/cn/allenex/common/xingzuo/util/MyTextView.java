/*
 * Layout-inflated text view that takes its typeface from a font file and accepts clicks.
 */
package cn.allenex.common.xingzuo.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView{

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each constructed view loads the font file anew.
		Typeface type = Typeface.createFromFile(FortuneLoader.dataDir
				+ "fzkatjw.ttf");
		setTypeface(type);
		setClickable(true);
	}

}
