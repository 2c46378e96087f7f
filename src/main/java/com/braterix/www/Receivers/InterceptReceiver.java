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

import com.braterix.www.activity.SmsVerificationActivity;
import com.braterix.www.db.Person;
import com.braterix.www.db.StorageService;
import com.braterix.www.sms.RegExAuthTokenExtractor;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.GetSettingUtils;

/**
 * 来电和短信拦截：CommonService 以最高优先级注册。来电响铃时按黑白名单、拦截模式和时段判断，
 * 拦截则挂断、记录并计数；短信同样判断，拦截则记录并中止广播，否则识别验证码，记录并显示浮层。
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
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)))
				onRinging(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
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

	private void onRinging(Context context, String number)
	{
		if (TextUtils.isEmpty(number))
			return;
		Person person = StorageService.getInstance().findPerson(Person.fixPhoneNumber(number));
		if (GetSettingUtils.canPickUp(number, person))
			return;
		if (Build.VERSION.SDK_INT >= 28)
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		StorageService.getInstance().interceptCall(number);
		GetSettingUtils.incIntercepterCallCount(1);
		FileUtils.saveIntegerArraySetting();
	}

	private void onSms(String from, String body)
	{
		if (TextUtils.isEmpty(from))
			return;
		Person person = StorageService.getInstance().findPerson(Person.fixPhoneNumber(from));
		if (!GetSettingUtils.canPickUp(from, person))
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
