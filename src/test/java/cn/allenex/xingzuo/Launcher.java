package cn.allenex.xingzuo;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: boots the app on the phone as a fresh install and prints the screen it ends on.
 * With -Dsign=N (0 to 11) it taps that sign's cell on the chooser.
 */
public class Launcher extends AppHost {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code tells a calling script whether the run passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Activity screen = launch();
		// No property means no tap; a value that is not a number throws, and one beyond the cells
		// gives a null child.
		String sign = System.getProperty("sign", "");
		if (!sign.isEmpty()) {
			GridView grid = screen.findViewById(R.id.choose_gv_1);
			grid.getChildAt(Integer.parseInt(sign)).findViewById(R.id.gv_ib_1).performClick();
			screen = settle();
		}
		System.out.println(screen(screen));
	}
}
