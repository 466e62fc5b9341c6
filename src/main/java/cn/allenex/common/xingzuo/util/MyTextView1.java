/*
 * Same font-file typeface as MyTextView, but leaves clickability at the TextView default.
 */
package cn.allenex.common.xingzuo.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView1 extends TextView {

	public MyTextView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The font is loaded again for every instance.
		Typeface type = Typeface.createFromFile(FortuneLoader.dataDir
				+ "fzkatjw.ttf");
		setTypeface(type);
	}

}
