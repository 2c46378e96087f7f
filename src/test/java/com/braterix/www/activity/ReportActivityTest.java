/*
 * Checks the caller card that ReportActivity shows for a number: start() builds an intent that the
 * package manager resolves to ReportActivity, and the card shows the number, its area and a
 * countdown. Adding the number to the black list saves it with the interrupt operator, closes the
 * card and opens the interception screen on its black-list tab. The second test closes and
 * destroys the card and checks that the countdown text stops changing.
 */
package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braterix.www.db.FreshState;
import com.braterix.www.db.Person;
import com.braterix.www.db.StorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
	@Test
	public void baimaIntentShowsTheNumberAndBlacklistsIt() throws Exception {
		// Starts from an empty store, so the black list later holds exactly the one number added
		// here.
		FreshState.reset();
		Application app = RuntimeEnvironment.getApplication();
		ReportActivity.start(app, "13800031234");
		Intent baima = shadowOf(app).getNextStartedActivity();
		// Resolving through the package manager proves that the intent's action and data reach
		// ReportActivity and not only that start() named the class.
		assertEquals(ReportActivity.class.getName(), app.getPackageManager().resolveActivity(baima, 0).activityInfo.name);

		ReportActivity card = Robolectric.buildActivity(ReportActivity.class, baima).setup().get();
		assertEquals("13800031234", ((TextView) card.findViewById(R.id.tv_number)).getText().toString());
		assertEquals("北京 北京 中国移动", ((TextView) card.findViewById(R.id.tv_area)).getText().toString());
		// The countdown text is read right after setup, before any tick has run.
		assertEquals("10秒后关闭", ((TextView) card.findViewById(R.id.tv_timer)).getText().toString());

		card.findViewById(R.id.btn_add_blacklist).performClick();
		assertTrue(card.isFinishing());
		// The saved person's operator is read back from the store, so the button is checked for
		// its stored effect and not only for closing the card.
		assertEquals(Person.OPERATOR_INTERRUPT_PHONE_SMS, StorageService.getInstance().findPerson("13800031234").getOperator());
		// The card's last started intent is used to build the list screen, so the black-list tab
		// must be chosen by that intent.
		InterceptActivity lists = Robolectric.buildActivity(InterceptActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, lists.findViewById(R.id.page_blacklist).getVisibility());
		assertEquals(1, ((ListView) lists.findViewById(R.id.lv_blacklist)).getCount());
	}

	@Test
	public void theCountdownStopsWhenTheCardIsClosed() throws Exception {
		ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("baima://13800031234"))).setup();
		controller.get().findViewById(R.id.btn_exit).performClick();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		TextView timer = (TextView) controller.get().findViewById(R.id.tv_timer);
		// The text is read after destroy, so any change after this point comes from a tick that
		// kept running.
		String shown = timer.getText().toString();
		// The sleep is longer than a second, so a countdown still running would change the text
		// before the second idle.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, timer.getText().toString());
	}
}
