/*
 * Checks the button index that the dialog activity hands back to a callback registered by a plain
 * calling activity.
 */
package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * YibaDlg hands the pressed button, or -1 on cancel, to the caller's callback through
 * ResultActivityBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class YibaDlgTest {
	private Activity caller;
	/**
	 * JUnit makes a new instance for each test, so this list starts empty and each callback
	 * appends in press order.
	 */
	private final List<Integer> results = new ArrayList<Integer>();

	@Before
	public void setUp() {
		caller = Robolectric.setupActivity(Activity.class);
	}

	/** Opens a yes/no box from the caller and starts the dialog activity it asked for. */
	private YibaDlg openYesNo() {
		YibaDlg.msgBoxYesNo(caller, null, "msg", new YibaDlg.IDlgCallback() {
			@Override
			public void callback(int buttonIndex) {
				results.add(buttonIndex);
			}
		});
		// msgBoxYesNo has the caller start the dialog, so the recorded intent is used here to
		// build the dialog activity.
		Intent started = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(YibaDlg.class, started).setup().get();
	}

	@Test
	public void pressedButtonReachesCallback() {
		YibaDlg dlg = openYesNo();
		dlg.findViewById(R.id.dlg_btn_2).performClick();
		// In a yes/no box the second button reports 1 and the first reports 0.
		assertEquals(1, (int) results.get(0));
		dlg = openYesNo();
		dlg.findViewById(R.id.dlg_btn_0).performClick();
		assertEquals(0, (int) results.get(1));
	}

	@Test
	public void closeAndBackReportCancel() {
		YibaDlg dlg = openYesNo();
		dlg.findViewById(R.id.img_close).performClick();
		dlg = openYesNo();
		dlg.onBackPressed();
		// Each way of closing reports -1 once.
		assertEquals("[-1, -1]", results.toString());
	}
}
