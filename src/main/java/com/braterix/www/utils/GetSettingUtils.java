/*
 * Keeps the app's settings in two lazily built static lists, eight Boolean flags and thirteen
 * Integer slots, and offers typed getters and setters over fixed indexes. Every accessor first
 * calls getSoftwareSettingAndIsHaveNewVersion or getHomeItemAndTimeSetting. These rebuild their
 * list from defaults plus FileUtils.getList when it is null or the wrong size, and the accessor
 * then locks that list while it reads or writes. canPickUp combines the intercept flag, the
 * caller's Person record, the stored time window and the intercept mode to decide whether an
 * incoming call may ring. InterceptTime carries that window and tests whether a clock time falls
 * inside it.
 */
package com.braterix.www.utils;

import com.braterix.www.application.YibaApplication;
import com.braterix.www.db.Person;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 设置存取工具类
 * 
 * @ClassName: GetSettingUtils
 */
public class GetSettingUtils {

	// 0：黑名单之外的人拦截
	// 1：通讯录和白名单里面的人拦截
	// 2：通讯录里面的人拦截
	// 3：白名单里面的人拦截
	public enum InterceptMode {
		/**
		 * Each constant's order equals its position and equals the value stored at index 8 of
		 * homeItemAndTimeSetting, which getInterceptMode maps back to a constant.
		 */
		ExceptBlackList(0), ContactAndWhiteList(1), Contact(2), WhiteList(3);

		private int m_Order = 0;

		InterceptMode(int order) {
			this.m_Order = order;
		}

		public int getM_Order() {
			return m_Order;
		}

		public void setM_Order(int v) {
			this.m_Order = v;
		}
	}

	/**
	 * The flag getters and setters below share the Boolean list by index, 0 through 7 in the order
	 * of that list's Javadoc. Each setter returns the flag's previous value, because ArrayList.set
	 * returns the element it replaced.
	 */
	public static boolean isIdentifyingCodeHelperOpen() {
		return commonGet(0);
	}

	public static boolean setIdentifyingCodeHelperOpen(boolean value) {
		return commonSet(0, value);
	}

	public static boolean isNotificationbarInformOpen() {
		return commonGet(1);
	}

	public static boolean setNotificationbarInformOpen(boolean value) {
		return commonSet(1, value);
	}

	public static boolean isLaunchSystemClearOpen() {
		return commonGet(2);
	}

	public static boolean setLaunchSystemClearOpen(boolean value) {
		return commonSet(2, value);
	}

	public static boolean isFloatingWindowOpen() {
		return commonGet(3);
	}

	public static boolean setFloatingWindowOpen(boolean value) {
		return commonSet(3, value);
	}

	public static boolean isInterceptOpen() {
		return commonGet(4);
	}

	public static boolean setInterceptOpen(boolean value) {
		return commonSet(4, value);
	}

	public static boolean isFirstTimeOpenVersionInfo() {
		return commonGet(5);
	}

	public static boolean setFirstTimeOpenVersionInfo(boolean value) {
		return commonSet(5, value);
	}

	public static boolean isFirstTimeOpen() {
		return commonGet(6);
	}

	public static boolean setFirstTimeOpen(boolean value) {
		return commonSet(6, value);
	}

	public static boolean isFirstTimeOpenAndNotExit() {
		return commonGet(7);
	}

	public static boolean setFirstTimeOpenAndNotExit(boolean value) {
		return commonSet(7, value);
	}

	/**
	 * Reads index 8. The default 0 and any stored value outside 0 to 3 both fall through to
	 * ExceptBlackList.
	 */
	public static InterceptMode getInterceptMode() {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			switch (homeItemAndTimeSetting.get(8)) {
			case 0: // 黑名单之外的人拦截
				return InterceptMode.ExceptBlackList;
			case 1: // 通讯录和白名单里面的人拦截
				return InterceptMode.ContactAndWhiteList;
			case 2: // 通讯录里面的人拦截
				return InterceptMode.Contact;
			case 3: // 白名单里面的人拦截
				return InterceptMode.WhiteList;
			}
		}
		return InterceptMode.ExceptBlackList;
	}

	/**
	 * Stores value at index 8 but returns the mode that was stored before, because the switch runs
	 * on ArrayList.set's return value. For example, with 2 stored, setInterceptMode(3) returns
	 * Contact. A value outside 0 to 3 is stored as given, and later reads see ExceptBlackList.
	 */
	public static InterceptMode setInterceptMode(int value) {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			switch (homeItemAndTimeSetting.set(8, value)) {
			case 0: // 黑名单之外的人拦截
				return InterceptMode.ExceptBlackList;
			case 1: // 通讯录和白名单里面的人拦截
				return InterceptMode.ContactAndWhiteList;
			case 2: // 通讯录里面的人拦截
				return InterceptMode.Contact;
			case 3: // 白名单里面的人拦截
				return InterceptMode.WhiteList;
			}
		}
		return InterceptMode.ExceptBlackList;
	}

	/**
	 * Unboxes the Boolean at index. An index past the end of the list throws
	 * IndexOutOfBoundsException.
	 */
	public static boolean commonGet(int index) {
		softwareSettingAndIsHaveNewVersion = getSoftwareSettingAndIsHaveNewVersion();
		synchronized (softwareSettingAndIsHaveNewVersion) {
			return softwareSettingAndIsHaveNewVersion.get(index);
		}
	}

	public static boolean commonSet(int index, boolean value) {
		softwareSettingAndIsHaveNewVersion = getSoftwareSettingAndIsHaveNewVersion();
		synchronized (softwareSettingAndIsHaveNewVersion) {
			return softwareSettingAndIsHaveNewVersion.set(index, value);
		}
	}

	/**
	 * Copies slots 4 to 7 (start hour, start minute, end hour, end minute) into the caller's
	 * object and returns that same object. With the defaults the window is 0:00 to 0:00.
	 */
	public static InterceptTime getTime(InterceptTime interceptTime) {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			interceptTime.setHourStart(homeItemAndTimeSetting.get(4));
			interceptTime.setMinuteStart(homeItemAndTimeSetting.get(5));
			interceptTime.setHourEnd(homeItemAndTimeSetting.get(6));
			interceptTime.setMinuteEnd(homeItemAndTimeSetting.get(7));
		}
		return interceptTime;
	}

	/**
	 * Writes the window back into slots 4 to 7 in the same order that getTime reads them. No range
	 * check is made on hours or minutes.
	 */
	public static InterceptTime setTime(InterceptTime interceptTime) {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			homeItemAndTimeSetting.set(4, interceptTime.getHourStart());
			homeItemAndTimeSetting.set(5, interceptTime.getMinuteStart());
			homeItemAndTimeSetting.set(6, interceptTime.getHourEnd());
			homeItemAndTimeSetting.set(7, interceptTime.getMinuteEnd());
		}
		return interceptTime;
	}

	/**
	 * Slot 9 defaults to 4, and this class has no setter for it.
	 */
	public static int getVersionCode() {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			return homeItemAndTimeSetting.get(9);
		}
	}

	public static int getIntercepterCallCount() {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			return homeItemAndTimeSetting.get(12);
		}
	}

	public static int setIntercepterCallCount(int value) {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			return homeItemAndTimeSetting.set(12, value);
		}
	}

	/**
	 * Reads and rewrites slot 12 under the same lock. It returns the count before the step: with 5
	 * stored and a step of 1, it stores 6 and returns 5.
	 */
	public static int incIntercepterCallCount(int step) {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			return homeItemAndTimeSetting.set(12, homeItemAndTimeSetting.get(12) + step);
		}
	}

	/**
	 * The floating window position lives in slots 10 and 11. Both setters return the previous
	 * coordinate.
	 */
	public static int getFloatViewX() {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			return homeItemAndTimeSetting.get(10);
		}
	}

	public static int setFloatViewX(int value) {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			return homeItemAndTimeSetting.set(10, value);
		}
	}

	public static int getFloatViewY() {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			return homeItemAndTimeSetting.get(11);
		}
	}

	public static int setFloatViewY(int value) {
		homeItemAndTimeSetting = getHomeItemAndTimeSetting();
		synchronized (homeItemAndTimeSetting) {
			return homeItemAndTimeSetting.set(11, value);
		}
	}

	/**
	 * 软件设置项状态量和是否有新版本布尔量softwareSettingAndIsHaveNewVersion:
	 * <p>
	 * |0-识别验证码|1-通知栏消息通知提醒|2-启动系统清理|3-悬浮窗口|4-骚扰电话拦截|5-首次打开版本提示|6-首次打开|7-首次打开并未到此退出|
	 */
	public static ArrayList<Integer> homeItemAndTimeSetting = null;
	/**
	 * Holds eight flags, all true by default, and is filled by
	 * getSoftwareSettingAndIsHaveNewVersion. Every caller shares both lists and locks on the list
	 * instance.
	 */
	public static ArrayList<Boolean> softwareSettingAndIsHaveNewVersion = null;

	/**
	 * Rebuilds whenever the list is null or not exactly 13 long. It fills the 13 defaults, passes
	 * them with the Constant.HOMEITEMANDTIMESETTING key to FileUtils.getList, and keeps whatever
	 * list that returns. A returned list of another length is therefore rebuilt again on the next
	 * call.
	 */
	public static ArrayList<Integer> getHomeItemAndTimeSetting() {
		if (null == homeItemAndTimeSetting || homeItemAndTimeSetting.size() != 13) {
			// ==>读取设置项文件
			homeItemAndTimeSetting = new ArrayList<>();
			// Slots 0 to 3 start as 0, 1, 2 and 3. Slots 4 to 7 are the intercept window and slot
			// 8 is the intercept mode.
			homeItemAndTimeSetting.add(0);
			homeItemAndTimeSetting.add(1);
			homeItemAndTimeSetting.add(2);
			homeItemAndTimeSetting.add(3);
			homeItemAndTimeSetting.add(0);
			homeItemAndTimeSetting.add(0);
			homeItemAndTimeSetting.add(0);
			homeItemAndTimeSetting.add(0);
			homeItemAndTimeSetting.add(0);
			homeItemAndTimeSetting.add(4); // 版本号(versionCode)
			homeItemAndTimeSetting.add(0); // 悬浮窗位置:X
			homeItemAndTimeSetting.add(0); // 悬浮窗位置:Y
			homeItemAndTimeSetting.add(0); // 拦截电话用户的拨打总次数(N)
			// 读一下对象
			@SuppressWarnings("unchecked")
			ArrayList<Integer> temp =
					(ArrayList<Integer>) FileUtils.getList(Constant.HOMEITEMANDTIMESETTING, homeItemAndTimeSetting);
			homeItemAndTimeSetting = temp;
		}
		return homeItemAndTimeSetting;
	}

	/**
	 * Follows the same pattern with eight true defaults and the
	 * Constant.SOFTWARESETTINGANDISHAVENEWVERSION key; any length other than 8 causes a rebuild.
	 */
	public static ArrayList<Boolean> getSoftwareSettingAndIsHaveNewVersion() {
		if (null == softwareSettingAndIsHaveNewVersion || softwareSettingAndIsHaveNewVersion.size() != 8) {
			// ==>读取设置项文件
			softwareSettingAndIsHaveNewVersion = new ArrayList<>();
			softwareSettingAndIsHaveNewVersion.add(true);
			softwareSettingAndIsHaveNewVersion.add(true);
			softwareSettingAndIsHaveNewVersion.add(true);
			softwareSettingAndIsHaveNewVersion.add(true);
			softwareSettingAndIsHaveNewVersion.add(true);
			softwareSettingAndIsHaveNewVersion.add(true);
			softwareSettingAndIsHaveNewVersion.add(true);
			softwareSettingAndIsHaveNewVersion.add(true);
			// 读一下对象
			@SuppressWarnings("unchecked")
			ArrayList<Boolean> temp = (ArrayList<Boolean>) FileUtils
					.getList(Constant.SOFTWARESETTINGANDISHAVENEWVERSION, softwareSettingAndIsHaveNewVersion);
			softwareSettingAndIsHaveNewVersion = temp;
		}
		return softwareSettingAndIsHaveNewVersion;
	}

	/**
	 * Returns true when the call may ring, and with interception off every call passes. With
	 * interception on, a Person whose canInterceptPersonPhone is true is refused at once.
	 * Otherwise the current hour and minute are checked against the stored window, and a call
	 * outside the window passes.
	 */
	public static boolean canPickUp(final String inComingNumber, Person person) {
		boolean ret = true;
		if (GetSettingUtils.isInterceptOpen()) {
			if (null != person && person.canInterceptPersonPhone())
				return false;
			else {
				InterceptTime interceptTime = new InterceptTime();
				GetSettingUtils.getTime(interceptTime);
				Calendar cal = Calendar.getInstance();
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				// Inside the window the mode decides. ExceptBlackList lets everyone through.
				// ContactAndWhiteList passes a known Person or a number that
				// SystemUtils.hasContactByNumber finds. WhiteList passes only a non-null Person
				// not flagged by canInterceptPersonPhone. Contact passes only numbers found among
				// the contacts.
				if (interceptTime.isBetween(hour, minute)) {
					switch (GetSettingUtils.getInterceptMode()) {
					case ExceptBlackList:
						return true;
					case ContactAndWhiteList:
						if (null != person && !person.canInterceptPersonPhone()) {
							return true;
						} else {
							return SystemUtils.hasContactByNumber(YibaApplication.getInstance(), inComingNumber);
						}
					case WhiteList:
						if (null == person)
							return false;
						if (person.canInterceptPersonPhone())
							return false;
						return true;
					case Contact:
						return SystemUtils.hasContactByNumber(YibaApplication.getInstance(), inComingNumber);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Holds a start and an end clock time. The no-argument constructor leaves all four fields at
	 * 0.
	 */
	static public class InterceptTime {
		private int hourStart;
		private int minuteStart;
		private int hourEnd;
		private int minuteEnd;

		public int getHourStart() {
			return hourStart;
		}

		public void setHourStart(int hourStart) {
			this.hourStart = hourStart;
		}

		public int getMinuteStart() {
			return minuteStart;
		}

		public void setMinuteStart(int minuteStart) {
			this.minuteStart = minuteStart;
		}

		public int getHourEnd() {
			return hourEnd;
		}

		public void setHourEnd(int hourEnd) {
			this.hourEnd = hourEnd;
		}

		public int getMinuteEnd() {
			return minuteEnd;
		}

		public void setMinuteEnd(int minuteEnd) {
			this.minuteEnd = minuteEnd;
		}

		public InterceptTime() {

		}

		public InterceptTime(int hourStart, int minuteStart, int hourEnd, int minuteEnd) {
			this.hourStart = hourStart;
			this.minuteStart = minuteStart;
			this.hourEnd = hourEnd;
			this.minuteEnd = minuteEnd;
		}

		/**
		 * 对比start和end的大小关系
		 * 
		 * @return -1表示start小于end,1表示start大于end,0表示两者相等
		 */
		public int compare() {
			// Hours decide first and minutes only break a tie. For example, 22:00 against 06:00
			// gives 1, and 06:00 against 06:30 gives -1.
			int ret = 1;
			if (hourStart == hourEnd) {
				if (minuteStart == minuteEnd) {
					ret = 0;
				} else {
					if (minuteStart < minuteEnd) {
						ret = -1;
					}
				}

			} else if (hourStart < hourEnd) {
				ret = -1;
			}
			return ret;
		}

		/**
		 * 判断给定的时间是否处于限定时间内
		 * 
		 * @param h 时
		 * @param m 分
		 */
		public boolean isBetween(int h, int m) {
			// Starts as inside, so an equal start and end (compare 0, such as the default 0:00 to
			// 0:00) matches no case and counts every time as inside.
			boolean inside = true;
			switch (compare()) {
			case -1: // start小于end的情况
					 // 此情况表明时长设置如22:00--23:59或者00:00--06:00
				if (h >= hourEnd && (h != hourEnd || m > minuteEnd)) {// 表明时间大于结束时间
					inside = false;
				} else if (h <= hourStart && (h != hourStart || m < minuteStart)) {// 表明时间小于开始时间
					inside = false;
				}
				break;
			case 1: // start大于end的情况
					// 此种情况表明时长设置跨越零点,如23:59--18:59
				if (h <= hourEnd && (h != hourEnd || m <= minuteEnd)) {
					inside = true;
				} else if (h >= hourStart && (h != hourStart || m >= minuteStart)) {
					inside = true;
				} else {
					inside = false;
				}
				break;
			}
			return inside;
		}
	}
}
