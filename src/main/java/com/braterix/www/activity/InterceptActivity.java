package com.braterix.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.SwipMenu.SwipeMenuExpandableListView;
import com.braterix.www.SwipMenu.SwipeMenuListView;
import com.braterix.www.adapter.BlacklistAdapter;
import com.braterix.www.adapter.InterceptCallAdapter;
import com.braterix.www.adapter.InterceptVCodeAdapter;
import com.braterix.www.adapter.WhitelistAdapter;
import com.braterix.www.db.Person;
import com.braterix.www.db.StorageService;
import com.braterix.www.service.NotificationService;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.GetSettingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 骚扰拦截界面，四个标签页：0 拦截电话，1 验证码，2 黑名单，3 白名单。
 * 列表在每次回到界面时从数据库重新读取；黑白名单可从通话记录或手动添加。
 */
public class InterceptActivity extends BaseCommonActivity {
	private static final String EXTRA_TAB_INDEX = "tabIndex";
	private static final int REQUEST_CALL_LOG = 1;
	private static final int REQUEST_CUSTOM_ITEM = 2;

	private static final int[] TAB_IDS = {R.id.tab_calls, R.id.tab_vcodes, R.id.tab_blacklist, R.id.tab_whitelist};
	private static final int[] PAGE_IDS = {R.id.page_calls, R.id.page_vcodes, R.id.page_blacklist, R.id.page_whitelist};
	private static final int[] EMPTY_IDS = {R.id.empty_calls, R.id.empty_vcodes, R.id.empty_blacklist, R.id.empty_whitelist};

	private SwipeMenuExpandableListView m_CallList;
	private SwipeMenuExpandableListView m_VCodeList;
	private SwipeMenuListView m_BlackList;
	private SwipeMenuListView m_WhiteList;

	private InterceptCallAdapter m_CallAdapter;
	private InterceptVCodeAdapter m_VCodeAdapter;
	private BlacklistAdapter m_BlackAdapter;
	private WhitelistAdapter m_WhiteAdapter;

	/** 添加的号码进黑名单还是白名单 */
	private boolean m_AddToBlackList;

	public static void openInterceptActivity(Context context, int index) {
		Intent intent = new Intent(context, InterceptActivity.class);
		intent.putExtra(EXTRA_TAB_INDEX, index);
		context.startActivity(intent);
	}

	public static void openInterceptActivityWithNewTask(Context context, int index) {
		Intent intent = new Intent(context, InterceptActivity.class);
		intent.putExtra(EXTRA_TAB_INDEX, index);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getBooleanExtra("isNotificationIn", false)) {
			MobclickAgent.onEvent(this, "InterceptActivityIsNotificationIn");
		}
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_activity_intercept);
		FixTopBottom(R.layout.activity_intercept, R.id.intercept_tabs, R.id.intercept_pages);

		m_CallList = (SwipeMenuExpandableListView) findViewById(R.id.lv_calls);
		m_VCodeList = (SwipeMenuExpandableListView) findViewById(R.id.lv_vcodes);
		m_BlackList = (SwipeMenuListView) findViewById(R.id.lv_blacklist);
		m_WhiteList = (SwipeMenuListView) findViewById(R.id.lv_whitelist);

		for (int i = 0; i < TAB_IDS.length; i++) {
			final int index = i;
			findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}

		findViewById(R.id.btn_clear_calls).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YibaDlg.msgBoxYesNo(InterceptActivity.this, null, getString(R.string.dlg_title_clear_calls), new YibaDlg.IDlgCallback() {
					@Override
					public void callback(int buttonIndex) {
						if (buttonIndex == 0) {
							StorageService.getInstance().clearCalls();
							loadLists();
						}
					}
				});
			}
		});
		findViewById(R.id.btn_clear_vcodes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YibaDlg.msgBoxYesNo(InterceptActivity.this, null, getString(R.string.dlg_title_clear_vcodes), new YibaDlg.IDlgCallback() {
					@Override
					public void callback(int buttonIndex) {
						if (buttonIndex == 0) {
							StorageService.getInstance().clearVCodes();
							loadLists();
						}
					}
				});
			}
		});
		setAddButtons(R.id.btn_black_from_call_log, R.id.btn_black_by_hand, true);
		setAddButtons(R.id.btn_white_from_call_log, R.id.btn_white_by_hand, false);

		m_BlackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				showMoveMenu(R.string.menu_move_to_whitelist, new Runnable() {
					@Override
					public void run() {
						m_BlackAdapter.addToWl(position);
					}
				});
			}
		});
		m_WhiteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				showMoveMenu(R.string.menu_move_to_blacklist, new Runnable() {
					@Override
					public void run() {
						m_WhiteAdapter.addToBl(position);
					}
				});
			}
		});

		showTab(getIntent().getIntExtra(EXTRA_TAB_INDEX, 0));
	}

	private void setAddButtons(int callLogId, int byHandId, final boolean blackList) {
		findViewById(callLogId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_AddToBlackList = blackList;
				startActivityForResult(new Intent(InterceptActivity.this, CallLogActivity.class), REQUEST_CALL_LOG);
			}
		});
		findViewById(byHandId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_AddToBlackList = blackList;
				Intent intent = new Intent(InterceptActivity.this, CustomItemActivity.class);
				intent.putExtra("isBlackListItem", blackList);
				startActivityForResult(intent, REQUEST_CUSTOM_ITEM);
			}
		});
	}

	private void showMoveMenu(int titleId, final Runnable action) {
		List<YibaPopMenu.MenuItemInfo> items = new ArrayList<YibaPopMenu.MenuItemInfo>();
		items.add(new YibaPopMenu.MenuItemInfo(0, getString(titleId), 0, true));
		YibaPopMenu.showMenu(this, items, new YibaPopMenu.MenuCallBack() {
			@Override
			public void onSelect(int nRet, int selectTag) {
				if (nRet == RESULT_OK && selectTag == 0) {
					action.run();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadLists();
		// 看过拦截记录后通知栏的拦截计数清零
		GetSettingUtils.setIntercepterCallCount(0);
		FileUtils.saveIntegerArraySetting();
		NotificationService notification = NotificationService.getNotificationService();
		if (notification != null)
			notification.createMessage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		List<Person> persons = requestCode == REQUEST_CALL_LOG ? CallLogActivity.mSelectPersons : CustomItemActivity.mSelectPersons;
		if (requestCode == REQUEST_CALL_LOG) {
			// 通话记录选出的号码不带操作类型
			for (Person p : persons) {
				p.setOperator(m_AddToBlackList ? Person.OPERATOR_INTERRUPT_PHONE_SMS : Person.OPERATOR_NOTHING);
			}
		}
		StorageService.getInstance().save(persons);
		loadLists();
	}

	private void loadLists() {
		StorageService ss = StorageService.getInstance();
		m_CallAdapter = new InterceptCallAdapter(ss.findHisoryCall(), m_CallList, this);
		m_CallList.setAdapter(m_CallAdapter);
		if (m_CallAdapter.getGroupCount() > 0) {
			m_CallList.expandGroup(m_CallAdapter.getExpandGroupId());
		}
		m_VCodeAdapter = new InterceptVCodeAdapter(ss.findHistoryVCode(), m_VCodeList, this);
		m_VCodeList.setAdapter(m_VCodeAdapter);
		if (m_VCodeAdapter.getGroupCount() > 0) {
			m_VCodeList.expandGroup(m_VCodeAdapter.getExpandGroupId());
		}
		m_BlackAdapter = new BlacklistAdapter(ss.find_black(), m_BlackList, this);
		m_BlackList.setAdapter(m_BlackAdapter);
		m_WhiteAdapter = new WhitelistAdapter(ss.find_white(), m_WhiteList, this);
		m_WhiteList.setAdapter(m_WhiteAdapter);
		for (int i = 0; i < PAGE_IDS.length; i++) {
			refreshPage(i);
		}
	}

	private void showTab(int index) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
			findViewById(PAGE_IDS[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	public void switchToBl(Person person) {
		m_WhiteAdapter.removeListItemByPhoneNumber(person.getNumber());
		m_BlackAdapter.addListItemByPerson(person);
		showTab(2);
	}

	public void switchToWl(Person person) {
		m_BlackAdapter.removeListItemByPhoneNumber(person.getNumber());
		m_WhiteAdapter.addListItemByPerson(person);
		showTab(3);
	}

	/**
	 * 某一页的数据变化后刷新该页：列表为空时显示提示，清空按钮只在有记录时可用。
	 */
	public void refreshPage(int index) {
		int count = 0;
		switch (index) {
			case 0:
				count = m_CallAdapter == null ? 0 : m_CallAdapter.getGroupCount();
				findViewById(R.id.btn_clear_calls).setEnabled(count > 0);
				break;
			case 1:
				count = m_VCodeAdapter == null ? 0 : m_VCodeAdapter.getGroupCount();
				findViewById(R.id.btn_clear_vcodes).setEnabled(count > 0);
				break;
			case 2:
				count = m_BlackAdapter == null ? 0 : m_BlackAdapter.getCount();
				break;
			case 3:
				count = m_WhiteAdapter == null ? 0 : m_WhiteAdapter.getCount();
				break;
		}
		findViewById(EMPTY_IDS[index]).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}
}
