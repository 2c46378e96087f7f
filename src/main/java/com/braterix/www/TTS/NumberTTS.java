package com.braterix.www.TTS;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 朗读验证码：逐个字符读出，引擎在第一次朗读时创建。
 */
public class NumberTTS
{
	private static TextToSpeech tts = null;
	private static boolean ready = false;
	private static String pending = null;

	public static void speak(Context context, String code)
	{
		// 字符之间加空格，引擎就逐个读出而不是读成一个数
		String text = code.replaceAll("(.)", "$1 ").trim();
		if (tts == null)
		{
			pending = text;
			tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener()
			{
				@Override
				public void onInit(int status)
				{
					ready = status == TextToSpeech.SUCCESS;
					if (ready)
						tts.setLanguage(Locale.CHINA);
					if (ready && pending != null)
						tts.speak(pending, TextToSpeech.QUEUE_FLUSH, null);
				}
			});
		}
		else if (ready)
		{
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	public static boolean isSpeaking()
	{
		return tts != null && tts.isSpeaking();
	}

	public static void stop()
	{
		pending = null;
		if (tts != null && ready)
			tts.stop();
	}
}
