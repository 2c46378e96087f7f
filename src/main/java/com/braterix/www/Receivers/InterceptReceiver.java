package com.braterix.www.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.braterix.www.activity.ReportActivity;
import com.braterix.www.activity.SmsVerificationActivity;
import com.braterix.www.db.Person;
import com.braterix.www.db.StorageService;
import com.braterix.www.service.NotificationService;
import com.braterix.www.sms.RegExAuthTokenExtractor;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.GetSettingUtils;
import com.braterix.www.utils.SystemUtils;

/**
 * 来电和短信拦截：CommonService 以最高优先级注册。来电响铃时按黑白名单、云端黑名单、拦截模式和时段
 * 判断，拦截则挂断、记录并计数，放行的陌生来电挂断后弹出标记卡片；短信按号码的短信拦截位判断，
 * 拦截则记录并中止广播，否则识别验证码，记录并显示浮层。
 */
public class InterceptReceiver extends BroadcastReceiver
{
	private static InterceptReceiver m_Instance = null;

	public static InterceptReceiver getInstance()
	{
		if (m_Instance == null)
			m_Instance = new InterceptReceiver();
		return m_Instance;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action))
		{
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
				onRinging(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
			else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
				onIdle(context);
		}
		else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action))
		{
			SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
			if (messages == null || messages.length == 0)
				return;
			// 长短信分成多段到达，按顺序拼接
			StringBuilder body = new StringBuilder();
			for (SmsMessage m : messages)
				body.append(m.getMessageBody());
			onSms(messages[0].getOriginatingAddress(), body.toString());
		}
	}

	/** 响铃时放行的来电号码，挂断（回到 IDLE）后据此弹出标记卡片 */
	private String ringingThrough = null;

	private void onRinging(Context context, String number)
	{
		if (TextUtils.isEmpty(number))
			return;
		String fixed = Person.fixPhoneNumber(number);
		StorageService ss = StorageService.getInstance();
		Person person = ss.findPerson(fixed);
		// 本地没有记录、云端黑名单有的号码，同黑名单一样拦截
		boolean cloudBlack = person == null && GetSettingUtils.isInterceptOpen() && !ss.findCloud(fixed).isEmpty();
		if (!cloudBlack && GetSettingUtils.canPickUp(number, person))
		{
			ringingThrough = number;
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		ss.interceptCall(fixed);
		GetSettingUtils.incIntercepterCallCount(1);
		FileUtils.saveIntegerArraySetting();
		NotificationService notification = NotificationService.getNotificationService();
		if (notification != null)
			notification.createMessage();
	}

	private void onIdle(Context context)
	{
		String number = ringingThrough;
		ringingThrough = null;
		if (number != null && !SystemUtils.hasContactByNumber(context, number))
			ReportActivity.start(context, number);
	}

	private void onSms(String from, String body)
	{
		if (TextUtils.isEmpty(from))
			return;
		Person person = StorageService.getInstance().findPerson(Person.fixPhoneNumber(from));
		if (GetSettingUtils.isInterceptOpen() && person != null
				&& (person.getOperator() & Person.OPERATOR_INTERRUPT_SMS) != 0)
		{
			StorageService.getInstance().interceptSMS(from, body);
			abortBroadcast();
			return;
		}
		if (!GetSettingUtils.isIdentifyingCodeHelperOpen())
			return;
		RegExAuthTokenExtractor extractor = new RegExAuthTokenExtractor(from, body);
		if (extractor.match())
		{
			StorageService.getInstance().interceptVCode(from, body);
			SmsVerificationActivity.show(from, extractor.getSenderName(), extractor.getUrl(), extractor.getHTML(), extractor.getToken());
		}
	}
}
