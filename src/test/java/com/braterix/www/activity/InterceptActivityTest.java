package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.braterix.www.db.FreshState;
import com.braterix.www.db.Person;
import com.braterix.www.db.StorageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InterceptActivityTest {
	private StorageService ss;
	private InterceptActivity screen;

	@Before
	public void setUp() throws Exception {
		FreshState.reset();
		ss = StorageService.getInstance();
		ss.save(new Person("张三", "13800000001", Person.OPERATOR_INTERRUPT_PHONE_SMS));
		ss.save(new Person("李四", "13800000002", Person.OPERATOR_INTERRUPT_PHONE_SMS));
		ss.save(new Person("王五", "13800000003", Person.OPERATOR_NOTHING));
		ss.interceptCall("01012345678");
		ss.interceptCall("01012345678");
		ss.interceptCall("13900000000", "2020-01-02 10:00:00");
		ss.interceptVCode("95555", "【招商银行】您的验证码是382910", ago(Calendar.DATE));
		ss.interceptVCode("95588", "【工商银行】验证码：104729", ago(Calendar.DATE));
		ss.interceptVCode("95555", "【招商银行】您的验证码是556677", ago(Calendar.YEAR)); // today's month and day
		// the home grid's tile starts it by class, with no extras
		screen = Robolectric.buildActivity(InterceptActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InterceptActivity.class)).setup().get();
	}

	private static String ago(int field) {
		Calendar c = Calendar.getInstance();
		c.add(field, -1);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	private void show(int tabId) {
		screen.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first button of the swipe menu of the list's row at position. */
	private static void swipeMenu(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getChildAt(position);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
	}

	/** Starts the activity the screen asked for last, as Android would. */
	private Activity next(Class<? extends Activity> type) {
		return Robolectric.buildActivity(type, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	private void confirm() {
		next(YibaDlg.class).findViewById(R.id.dlg_btn_0).performClick();
	}

	@Test
	public void tabsListTheStoreGroupedByDay() {
		assertEquals(View.VISIBLE, screen.findViewById(R.id.page_calls).getVisibility());
		ExpandableListView calls = (ExpandableListView) screen.findViewById(R.id.lv_calls);
		assertEquals(2, calls.getExpandableListAdapter().getGroupCount());
		// today's group comes first and is open: one number called twice
		TextView count = (TextView) calls.getChildAt(1).findViewById(R.id.tv_call_count);
		assertEquals("2次", count.getText().toString());
		assertEquals(2, ((ExpandableListView) screen.findViewById(R.id.lv_vcodes)).getExpandableListAdapter().getGroupCount());
		assertEquals(2, ((ListView) screen.findViewById(R.id.lv_blacklist)).getCount());
		assertEquals(1, ((ListView) screen.findViewById(R.id.lv_whitelist)).getCount());
	}

	@Test
	public void swipeRemovesAfterConfirmAndClearEmptiesTheTab() {
		ExpandableListView calls = (ExpandableListView) screen.findViewById(R.id.lv_calls);
		swipeMenu(calls, 0); // today's group: "remove all"
		confirm();
		assertEquals(1, ss.findHisoryCall().size());
		assertEquals(1, calls.getExpandableListAdapter().getGroupCount());

		show(R.id.tab_blacklist);
		ListView black = (ListView) screen.findViewById(R.id.lv_blacklist);
		swipeMenu(black, 0);
		confirm();
		assertEquals(1, ss.find_black().size());
		assertEquals(1, black.getCount());

		show(R.id.tab_vcodes);
		screen.findViewById(R.id.btn_clear_vcodes).performClick();
		confirm();
		assertEquals(0, ss.findHistoryVCode().size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_vcodes).getVisibility());
	}

	@Test
	public void removingOneCallLowersItsDaysTotal() {
		ss.interceptCall("13800000009", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:01");
		screen = Robolectric.buildActivity(InterceptActivity.class).setup().get();
		ExpandableListView calls = (ExpandableListView) screen.findViewById(R.id.lv_calls);
		swipeMenu(calls, 1); // today's later call, made twice
		confirm();
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) calls.getChildAt(0).findViewById(R.id.tv_group_title);
		assertEquals("今天　1个号码，拦截1次", title.getText().toString());
	}

	@Test
	public void tappedNumberMovesBetweenBlackAndWhiteList() {
		show(R.id.tab_whitelist);
		ListView white = (ListView) screen.findViewById(R.id.lv_whitelist);
		white.performItemClick(white.getChildAt(0), 0, 0);
		ListView menu = (ListView) next(YibaPopMenu.class).findViewById(R.id.lv_selectors);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		assertEquals(0, ss.find_white().size());
		assertEquals(3, ss.find_black().size());
		assertEquals(3, ((ListView) screen.findViewById(R.id.lv_blacklist)).getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.page_blacklist).getVisibility());
		// the moved entry carries its new row id, so removing it deletes it from the store
		show(R.id.tab_blacklist);
		swipeMenu((ListView) screen.findViewById(R.id.lv_blacklist), 0);
		confirm();
		assertEquals(2, ss.find_black().size());
	}
}
