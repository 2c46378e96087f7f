/*
 * Robolectric tests for adding numbers on InterceptActivity. pick taps a button, takes the intent
 * the screen started for a result and builds that activity from it. returnFrom hands the picker's
 * result code and data back through receiveResult, as the system would after the picker finishes.
 * Each test starts from reset storage and a fully set-up screen, and it checks both the stored
 * Person and the list view's count.
 */
package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.ListView;

import com.braterix.www.db.FreshState;
import com.braterix.www.db.Person;
import com.braterix.www.db.StorageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;

/** Numbers join the black and white lists from the phone's call log and by hand. */
@RunWith(RobolectricTestRunner.class)
public class AddNumbersTest {
	private InterceptActivity screen;

	@Before
	public void setUp() throws Exception {
		FreshState.reset();
		screen = Robolectric.buildActivity(InterceptActivity.class).setup().get();
	}

	/** Starts what the screen asked for on a tap of the button, then lets the screen take the result. */
	private <T extends Activity> T pick(int buttonId, Class<T> type) {
		screen.findViewById(buttonId).performClick();
		// If the tap started nothing for a result, this returns null and the test fails with
		// NullPointerException.
		return Robolectric.buildActivity(type, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
	}

	private void returnFrom(Activity picker) {
		// Passing the picker's own intent lets the shadow match the result to the pending request.
		shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void missedCallPickedFromTheCallLogIsBlacklisted() throws Exception {
		RoboCursor log = new RoboCursor();
		log.setColumnNames(Arrays.asList(CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
				CallLog.Calls.DATE, CallLog.Calls.DURATION));
		// The TYPE column uses the CallLog constants 1 incoming, 2 outgoing, 3 missed, so each
		// filter selects exactly one row.
		log.setResults(new Object[][] {
				{"13800000011", 1, "甲", "1700000000000", "30"},
				{"13800000012", 3, null, "1700000100000", "0"},
				{"13800000013", 2, "丙", "1700000200000", "60"}});
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, log);

		CallLogActivity picker = pick(R.id.btn_black_from_call_log, CallLogActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.lv_contacts);
		// Waits at most 100 rounds of 20 ms, about 2 s; idling the main looper delivers whatever
		// the worker posted back.
		for (int i = 0; i < 100 && list.getCount() == 0; i++) { // the log is read on a worker thread
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getCount()); // incoming
		// The missed filter should leave only 13800000012.
		picker.findViewById(R.id.btnMissed).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		// Tapping the row selects it; the add button then sets the picker's result.
		list.getChildAt(0).performClick();
		picker.findViewById(R.id.btn_add_do).performClick();
		returnFrom(picker);

		Person p = StorageService.getInstance().findPerson("13800000012");
		// A number added from the blacklist's call-log picker gets OPERATOR_INTERRUPT_PHONE_SMS.
		assertEquals(Person.OPERATOR_INTERRUPT_PHONE_SMS, p.getOperator());
		assertEquals(1, ((ListView) screen.findViewById(R.id.lv_blacklist)).getCount());
	}

	@Test
	public void typedNumberIsCheckedThenWhitelisted() {
		CustomItemActivity form = pick(R.id.btn_white_by_hand, CustomItemActivity.class);
		((EditText) form.findViewById(R.id.edt_number)).setText("12");
		form.findViewById(R.id.btn_add_do).performClick();
		// "12" is rejected and the form stays open for correction.
		assertFalse(form.isFinishing()); // too short
		((EditText) form.findViewById(R.id.edt_number)).setText("010-12345678");
		((EditText) form.findViewById(R.id.edt_note)).setText("物业");
		form.findViewById(R.id.btn_add_do).performClick();
		assertTrue(form.isFinishing());
		returnFrom(form);

		// The number is stored as digits only: "010-12345678" becomes "01012345678".
		Person p = StorageService.getInstance().findPerson("01012345678");
		assertEquals("物业", p.getpName());
		assertEquals(Person.OPERATOR_NOTHING, p.getOperator());
		assertEquals(1, ((ListView) screen.findViewById(R.id.lv_whitelist)).getCount());
	}
}
