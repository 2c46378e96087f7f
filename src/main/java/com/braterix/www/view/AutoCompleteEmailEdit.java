package com.braterix.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * E-mail field that offers the common mail domains once the user has typed the name part: "abc"
 * or "abc@1" offers "abc@163.com" and the other domains that fit.
 */
public class AutoCompleteEmailEdit extends AutoCompleteTextView {
	private static final String[] DOMAINS = { "qq.com", "163.com", "126.com", "sina.com", "sohu.com",
			"gmail.com", "hotmail.com", "outlook.com", "yahoo.com" };

	private final ArrayAdapter<String> adapter;

	public AutoCompleteEmailEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		setThreshold(1);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line);
		setAdapter(adapter);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		String typed = text.toString();
		int at = typed.indexOf('@');
		String name = at < 0 ? typed : typed.substring(0, at);
		adapter.clear();
		for (String domain : DOMAINS)
			adapter.add(name + "@" + domain);
		super.performFiltering(text, keyCode);
	}
}
