package com.braterix.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.R;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.db.Person;
import com.braterix.www.db.StorageService;
import com.braterix.www.numberinfo.NumberInfo;
import com.braterix.www.utils.SystemUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReportActivity extends Activity {
	private View m_root;
	/**
	 * Seconds left on the countdown; each tick displays it and then lowers it by one.
	 */
	private long m_TimeToClose = 10;
	/**
	 * Read from the URI host in onCreate; stays empty only when there is no intent.
	 */
	private String m_Number = "";
	private TextView tv_Number, tv_Area, tv_Timer;
	private Button btn_addContact, btn_addBackList, btn_Exit;
	private ImageView btn_close;
	/**
	 * Once cancelled, by a touch or by onDestroy, a Timer cannot be scheduled again, so a stopped
	 * countdown never restarts.
	 */
	private Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);
		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			m_Number = uri.getHost();
		}

		// Views must be found before listeners are attached to them and before the first tick,
		// whose handler writes to tv_Timer.
		initView();
		initLinsener();
		// First tick at once, then one every 1000 ms.
		timer.schedule(task, 0, 1000);
	}

	private void initView() {
		m_root = findViewById(R.id.lv_root);

		btn_addContact = (Button) findViewById(R.id.btn_add_contact);
		btn_addBackList = (Button) findViewById(R.id.btn_add_blacklist);
		btn_Exit = (Button) findViewById(R.id.btn_exit);

		tv_Number = (TextView) findViewById(R.id.tv_number);
		tv_Area = (TextView) findViewById(R.id.tv_area);
		tv_Timer = (TextView) findViewById(R.id.tv_timer);

		btn_close = (ImageView) findViewById(R.id.img_close);

		setTimerText();

		NumberInfo ni = NumberInfo.getNumberInfo(m_Number);

		tv_Number.setText(m_Number);
		tv_Area.setText(ni.getFormattedString());
	}

	private void initLinsener() {

		btn_addContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(YibaApplication.getInstance(),
						"ReportAddContact");
				SystemUtils.addOrEditContact(ReportActivity.this, m_Number);

				finish();
			}
		});

		btn_addBackList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(YibaApplication.getInstance(),
						"ReportAddBlackList");
				StorageService ss = StorageService.getInstance();
				List<Person> pl = StorageService.getInstance().find(m_Number);
				Person person = null;
				// An existing entry for the number is reused so the store gets no second one;
				// otherwise a new one is built with the number in both string fields. In either
				// branch the operator ends as OPERATOR_INTERRUPT_PHONE_SMS before saving.
				if (pl.size() > 0) {
					person = pl.get(0);
					person.setOperator(Person.OPERATOR_NOTHING);
				} else {
					person = new Person(m_Number, m_Number, Person.OPERATOR_INTERRUPT_PHONE_SMS);
				}
				person.setOperator(Person.OPERATOR_INTERRUPT_PHONE_SMS);
				ss.save(person);

				// Opens the intercept screen with argument 2, then closes this one.
				InterceptActivity.openInterceptActivity(
						ReportActivity.this,
						2);
				finish();

			}
		});

		btn_Exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(YibaApplication.getInstance(),
						"ReportExit");
				finish();
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent
						.onEvent(YibaApplication.getInstance(), "ReportClose");
				finish();
			}
		});
	}

	/**
	 * Fills the info_close_after format with the seconds left, e.g. 10 when the screen first
	 * appears.
	 */
	private void setTimerText() {
		tv_Timer.setText(String.format(getString(R.string.info_close_after),
				m_TimeToClose));

	}

	/**
	 * Can launch the report from any context; FLAG_ACTIVITY_NEW_TASK is required when the context
	 * is not an Activity, such as a service or receiver.
	 */
	public static void start(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baima://"
				+ number));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views, which the Timer
	 * thread must not.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 199:
				setTimerText();
				m_TimeToClose--;
				// Starting from 10, the ticks show 10 down to 0; the tick that shows 0 lowers the
				// count to -1 and finishes, about ten seconds after onCreate.
				if (m_TimeToClose < 0) {
					finish();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Runs on the Timer thread and only posts message 199, leaving all view work to handler.
	 */
	private TimerTask task = new TimerTask() {
		public void run() {
			Message message = handler.obtainMessage(199);
			handler.sendMessage(message);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches no child view handled, so tapping empty
		// parts of the screen stops the countdown while button taps do not.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			timer.cancel();
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking started here is paired with the end calls in onPause.
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The countdown's ticks stop with the screen, however it was closed.
		timer.cancel();
		super.onDestroy();
	}

}
