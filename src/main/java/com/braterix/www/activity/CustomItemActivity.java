/*
 * Lets the user type a phone number and a note, checks the number's length, and returns the entry
 * as one Person in the static mSelectPersons list with RESULT_OK; cancelling returns
 * RESULT_CANCELED. getTopView builds the form and reads whether the entry is for a blacklist, and
 * that flag decides the operator value stored with the Person.
 */
package com.braterix.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.db.Person;
import com.braterix.www.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomItemActivity extends BaseCommonActivity {

	/**
	 * Static so the caller can read it after this activity finishes; the Person travels only
	 * through this list, not through the result Intent.
	 */
	public static List<Person> mSelectPersons = new ArrayList<Person>();

	private LinearLayout m_RootLayout;

	private EditText m_EdtNumber;
	private EditText m_EdtNote;
	private ArrayAdapter<String> m_Adapter;

	private String[] Operators;

	private Intent mIntent;

	private boolean m_IsBlackListItem = false;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View getTopView() {
		hideBottomView();
		setTitle(R.string.title_activity_custom_item);
		m_RootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_custom_item, null);
		Operators = getResources().getStringArray(R.array.intercept_operators);

		// The launching Intent is kept and later reused as the result Intent, so the result
		// carries the same extras back to the caller.
		mIntent = getIntent();
		if (mIntent != null) {
			m_IsBlackListItem = mIntent.getBooleanExtra("isBlackListItem", false);
		}

		initView();
		initListener();
		return m_RootLayout;
	}

	private void initView() {
		m_EdtNumber = (EditText) m_RootLayout.findViewById(R.id.edt_number);
		m_EdtNote = (EditText) m_RootLayout.findViewById(R.id.edt_note);
		m_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Operators);

		Button _exit = (Button) m_RootLayout.findViewById(R.id.btn_add_exit);
		Button _do = (Button) m_RootLayout.findViewById(R.id.btn_add_do);
		_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		_do.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String number = m_EdtNumber.getText().toString();
				// Empty input and lengths outside 3 to 15 characters are both rejected with a
				// toast, and the screen stays open; for example "12" fails and "123" passes.
				if (number.length() <= 0) {
					ToastUtil.makeText(CustomItemActivity.this, getString(R.string.info_number_is_empty),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (number.length() < 3 || number.length() > 15) {
						ToastUtil.makeText(CustomItemActivity.this, getString(R.string.info_number_is_invalid),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (mIntent == null) {
					mIntent = new Intent();
				}
				// Cleared first so only this one entry is returned.
				mSelectPersons.clear();

				int selIndex = 0;
				int operator = 0;
				// A blacklist item maps selIndex 0, 1 and 2 to operator 1, 2 and 3; selIndex is 0
				// here, so it gets 1, while any other item gets 0.
				if (m_IsBlackListItem) {
					switch (selIndex) {
						case 0 :
							operator = 1;
							break;
						case 1 :
							operator = 2;
							break;
						case 2 :
							operator = 3;
							break;
						default :
							break;
					}
				} else {
					operator = 0;
				}
				Person person = new Person(m_EdtNote.getText().toString(), m_EdtNumber.getText().toString(), operator);
				mSelectPersons.add(person);
				setResult(RESULT_OK, mIntent);
				finish();

			}
		});
	}

	private void initListener() {

	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

}
