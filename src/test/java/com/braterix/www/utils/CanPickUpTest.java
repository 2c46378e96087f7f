/*
 * Robolectric tests of GetSettingUtils.canPickUp for four numbers: one stored with type 3
 * (blacklist), one with type 0 (whitelist), one that the content resolver reports as a contact,
 * and one unknown. pickUps() writes the four results as a "+"/"-" string in that order. Modes are
 * chosen either by clicking rows of InterceptModeActivity's list or with setInterceptMode.
 * window() sets the intercept time relative to the current hour.
 */
package com.braterix.www.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braterix.www.activity.InterceptModeActivity;
import com.braterix.www.activity.R;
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
import java.util.Calendar;

/** Whether a call rings through: blacklist first, then, inside the time window, the chosen mode. */
@RunWith(RobolectricTestRunner.class)
public class CanPickUpTest {
	private static final String BLACK = "13800000001", WHITE = "13800000002", CONTACT = "13800000003", OTHER = "13800000004";

	@Before
	public void setUp() throws Exception {
		FreshState.reset();
		StorageService.getInstance().save(new Person("", BLACK, 3));
		StorageService.getInstance().save(new Person("", WHITE, 0));
		// A one-row cursor on the PhoneLookup filter URI for CONTACT makes that number a contact;
		// no cursor is set for the other numbers.
		RoboCursor contact = new RoboCursor();
		contact.setColumnNames(Arrays.asList(ContactsContract.PhoneLookup._ID));
		contact.setResults(new Object[][] {{1L}});
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, CONTACT), contact);
	}

	/** Which of black, white, contact and other ring through, as "+" and "-". */
	private static String pickUps() {
		StringBuilder s = new StringBuilder();
		for (String n : new String[] {BLACK, WHITE, CONTACT, OTHER})
			s.append(GetSettingUtils.canPickUp(n, StorageService.getInstance().findPerson(n)) ? '+' : '-');
		return s.toString();
	}

	private static void window(int fromHoursAgo, int toHoursAhead) {
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours wrap through % 24: at 22:00, window(-2, 3) gives 0:00 to 1:59, a window that
		// excludes the current hour; at 0:00, window(1, 1) gives 23:00 to 1:59.
		GetSettingUtils.setTime(new GetSettingUtils.InterceptTime((h + 24 - fromHoursAgo) % 24, 0, (h + toHoursAhead) % 24, 59));
	}

	@Test
	public void modesChosenOnTheModeScreenDecideInsideTheTimeWindow() {
		InterceptModeActivity screen = Robolectric.setupActivity(InterceptModeActivity.class);
		// The mode list is the first child of bottom_view, and rows are picked by index 1 to 3.
		ListView modes = (ListView) ((ViewGroup) screen.findViewById(R.id.bottom_view)).getChildAt(0);
		assertEquals("-+++", pickUps()); // all day, except the blacklist
		modes.getChildAt(1).performClick();
		assertEquals("-++-", pickUps()); // contacts and whitelist
		modes.getChildAt(2).performClick();
		assertEquals("--+-", pickUps()); // contacts
		modes.getChildAt(3).performClick();
		// Dropping the cache makes canPickUp read the mode that the click saved.
		GetSettingUtils.homeItemAndTimeSetting = null; // as saved
		assertEquals("-+--", pickUps()); // whitelist
		window(1, 1);
		assertEquals("-+--", pickUps());
	}

	@Test
	public void outsideTheWindowOrSwitchedOffOnlyTheBlacklistIsStopped() {
		GetSettingUtils.setInterceptMode(3);
		// With the current hour outside the window, mode 3 no longer applies, and only the
		// blacklisted number is refused.
		window(-2, 3); // from two hours ahead on
		assertEquals("-+++", pickUps());
		GetSettingUtils.setInterceptOpen(false);
		// Once interception is switched off, even the blacklisted number rings through.
		assertEquals("++++", pickUps());
	}
}
