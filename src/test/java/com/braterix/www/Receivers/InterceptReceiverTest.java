package com.braterix.www.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.braterix.www.activity.InterceptActivity;
import com.braterix.www.activity.R;
import com.braterix.www.db.CloudPerson;
import com.braterix.www.db.FreshState;
import com.braterix.www.db.Person;
import com.braterix.www.db.StorageService;
import com.braterix.www.service.CommonService;
import com.braterix.www.utils.GetSettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterceptReceiverTest {
	private Application app;
	private StorageService ss;
	private ServiceController<CommonService> service;

	@Before
	public void setUp() throws Exception {
		FreshState.reset();
		app = RuntimeEnvironment.getApplication();
		ss = StorageService.getInstance();
		ss.save(new Person("", "13800000009", Person.OPERATOR_INTERRUPT_PHONE_SMS));
		// CommonService registers the receiver
		service = Robolectric.buildService(CommonService.class, new Intent(app, CommonService.class)).create();
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	private void ring(String number) {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
	}

	private void phoneState(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GSM SMS-DELIVER PDU in UCS-2, as the radio hands it over. */
	private void sms(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.writeBytes(body);
		app.sendOrderedBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ringingBlacklistedNumberIsRecordedAndCounted() {
		ring("13800000009");
		assertEquals("13800000009", ss.findHisoryCall().get(0).getNumber());
		ring("13900000001"); // not listed: rings through
		assertEquals(1, ss.findHisoryCall().size());
		GetSettingUtils.homeItemAndTimeSetting = null; // read the saved count back
		assertEquals(1, GetSettingUtils.getIntercepterCallCount());
	}

	@Test
	public void theProgramsStartInterceptsWithTheFloatingIconOff() {
		service.destroy(); // the service the program's own start asks for takes its place
		GetSettingUtils.setFloatingWindowOpen(false);
		shadowOf(app).clearStartedServices();
		app.onCreate();
		Intent started;
		while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(CommonService.class.getName()));
		service = Robolectric.buildService(CommonService.class, started).create();
		ring("13800000009");
		assertEquals(1, ss.findHisoryCall().size());
	}

	@Test
	public void aSyncedCloudNumberIsInterceptedUnderItsPlainDigits() {
		ss.saveCloud(new CloudPerson(CloudPerson.calcCloudPhoneValue("13500002222"), "诈骗电话", 57));
		ring("135-0000-2222");
		assertEquals("13500002222", ss.findHisoryCall().get(0).getNumber());
	}

	@Test
	public void theCardOpensAfterAnUnknownCallersCallEndsAndNotAfterAContacts() {
		RoboCursor contact = new RoboCursor();
		contact.setColumnNames(Arrays.asList(ContactsContract.PhoneLookup._ID));
		contact.setResults(new Object[][] {{1L}});
		shadowOf(app.getContentResolver()).setCursor(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "13900000003"), contact);
		shadowOf(app).clearNextStartedActivities();
		ring("13900000003");
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(shadowOf(app).getNextStartedActivity());
		ring("13900000001");
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals("baima://13900000001", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void smsIsInterceptedOnlyFromNumbersWithTheSmsBit() {
		ss.save(new Person("", "13800000001", Person.OPERATOR_INTERRUPT_PHONE));
		sms("13800000001", "今晚一起吃饭");
		assertEquals(0, ss.findHistorySMS().size());
		sms("13800000009", "您的验证码是1234");
		assertEquals("您的验证码是1234", ss.findHistorySMS().get(0).getContent());
		assertEquals(1, ss.findHistorySMS().size());
		assertEquals(0, ss.findHistoryVCode().size());
	}

	@Test
	public void codeSmsIsRecordedAndShownWithItsActions() {
		sms("95555", "【招商银行】您的验证码是382910，请勿泄露。");
		assertEquals(1, ss.findHistoryVCode().size());
		View overlay = null; // the window beside the service's floating icon
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (v.findViewById(R.id.code) != null)
				overlay = v;
		TextView code = (TextView) overlay.findViewById(R.id.code);
		assertEquals("382910", code.getText().toString());

		code.performClick(); // read aloud, once the speech engine is up
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("3 8 2 9 1 0", tts.getLastSpokenText());
		overlay.findViewById(R.id.copybtn).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("382910", clip.getPrimaryClip().getItemAt(0).getText().toString());
		overlay.findViewById(R.id.closebtn).performClick();
		assertEquals(View.INVISIBLE, overlay.getVisibility());

		overlay.performClick(); // the body opens the codes tab
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(InterceptActivity.class.getName(), open.getComponent().getClassName());
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
