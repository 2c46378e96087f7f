/*
 * Drives a junk scan-and-clean screen around the shared SystemSlimmers instance. onCreate
 * registers this activity as its listener and onDestroy removes it. onResume starts a scan and
 * onPause stops it. Scan and clean callbacks feed a progress bar, a progress line, the bubble
 * field and the grouped list, and most of them end in updateCleanStatus. That method reads the
 * checked byte total from the adapter, renders size, unit and hint, and then forwards the engine's
 * status to onStatusChanged, which acts only when the status differs from the last one it handled.
 * The stop button's integer tag picks whether a click pauses or restarts the scan.
 */
package com.braterix.www.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.R;
import com.braterix.www.adapter.SystemSlimmerListAdapter;
import com.braterix.www.animation.BubbleField;
import com.braterix.www.systemclean.SlimItem;
import com.braterix.www.systemclean.SystemSlimmer;
import com.braterix.www.systemclean.SystemSlimmers;
import com.braterix.www.systemclean.UninstallSlimmer;
import com.braterix.www.systemclean.UpdateCleanerRuleTask;
import com.braterix.www.utils.Readability;

public class SystemCleanActivity extends BaseCommonActivity implements SystemSlimmers.SystemSlimmersInterface, SystemSlimmerListAdapter.OnItemsCheckedEvent {

	private final static long ANIMATION_DURATION = 200;
	private ExpandableListView mListView;
	private SystemSlimmerListAdapter mAdapter;
	private BubbleField mBubbleField;
	private ProgressBar mProgressBar;
	private TextView mProgressText;
	private TextView mCleanedSizeText;
	private TextView mCleanedSizeUnit;
	private TextView mCleanStatusText;
	private View mProgressContainer;
	private ImageButton mBottomButton;
	private Handler mHandler;
	private Button mStopScan;
	/**
	 * Local phase, one of the CLEAN_STATUS_ constants, set by the callbacks; it picks the hint
	 * text in updateCleanStatus and is separate from the engine status read through getStatus.
	 */
	private int mCleanStatus;
	/**
	 * Byte count shown in the per-slimmer completion lines; reset to zero when a scan or clean
	 * starts and refreshed from the slimmer's total cache size.
	 */
	private long mCleanedSize;
	/**
	 * Bytes currently checked in the adapter, refreshed by every updateCleanStatus call and
	 * compared against NEED_TO_CLEAN_SIZE to decide the clean button and the hint.
	 */
	private long mCheckedCacheSize;
	private final String TAG = SystemCleanActivity.class.getSimpleName();
	/**
	 * Last status handled by onStatusChanged; a call with the same value does nothing, so views
	 * are reconfigured only on a change.
	 */
	private int mStatus = -1;// 状态

	@Override
	public void onResume() {
		super.onResume();

		// Scanning restarts on every resume, so returning to the screen rescans.
		SystemSlimmers.getInstance(this).startScan();

		updateCleanStatus();

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// No scan keeps running while the screen is paused; the status refresh then shows whatever
		// the engine reports after the stop.
		SystemSlimmers.getInstance(this).stopScan();
		updateCleanStatus();
		if (mBubbleField != null) {
			mBubbleField.setEnabled(true);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onSlimItemChecked(SlimItem app) {

		onSlimmerChecked(null);
	}

	@Override
	public void onSlimmerChecked(SystemSlimmer cleaner) {
		// Recomputes mCheckedCacheSize first, so the threshold check below sees the new total.
		updateCleanStatus();

		// NEED_TO_CLEAN_SIZE is 5 MiB (5,242,880 bytes); the clean button shows only when more than
		// that is checked.
		if (mCheckedCacheSize > SystemSlimmers.NEED_TO_CLEAN_SIZE) {
			mBottomButton.setVisibility(View.VISIBLE);
		} else {
			mBottomButton.setVisibility(View.GONE);
		}
	}

	private int mRemoveAnimations = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sends an analytics event when the screen was opened with an isNotificationIn extra; only
		// the presence of the string is checked, not its value.
		if(getIntent()!=null && getIntent().getStringExtra("isNotificationIn")!=null){
			MobclickAgent.onEvent(this, "SystemClearIsNotificationIn");
		}
		super.onCreate(savedInstanceState);
		// The views looked up below come from the layout handed to FixTopBottom, so the lookups
		// follow this call.
		FixTopBottom(R.layout.fragment_system_clean, R.id.top, R.id.bottom);
		mBubbleField = (BubbleField) this.findViewById(R.id.bubbles);
		mBubbleField.setEnabled(true);
		mAdapter = new SystemSlimmerListAdapter(this);
		// The adapter reports check changes back through the OnItemsCheckedEvent callbacks of this
		// activity.
		mAdapter.setOnItemsCheckedEvent(this);

		// Paired with removeActionListener in onDestroy.
		SystemSlimmers.getInstance(this).addActionListener(this);
		mListView = (ExpandableListView) this.findViewById(R.id.system_clean_list);

		mAdapter.setListview(mListView);
		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null);
		mListView.setDivider(null);

		mListView.setBackgroundColor(Color.WHITE);

		// Keeps at most one group open: expanding a group collapses every other one and logs an
		// event named with the group index, e.g. group 2 gives SystemClearGroupCheckBoxClick2.
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				MobclickAgent.onEvent(context, "SystemClearGroupCheckBoxClick" + groupPosition);
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						mListView.collapseGroup(i);
					}
				}
			}
		});
		mProgressText = (TextView) this.findViewById(R.id.cleaning_progress_text);
		mCleanedSizeText = (TextView) this.findViewById(R.id.cleaned_size);

		mCleanedSizeUnit = (TextView) this.findViewById(R.id.cleaned_size_unit);
		mCleanStatusText = (TextView) this.findViewById(R.id.hint);
		mProgressBar = (ProgressBar) this.findViewById(R.id.clean_progress);

		mProgressContainer = this.findViewById(R.id.progress_container);
		mStopScan = (Button) this.findViewById(R.id.btn_pause_scan);
		// The tag is 0 while scanning (set in onScanStarted) and 1 once all scans finish (set in
		// onAllScanComplete), so one button both pauses and rescans; a click hides it until a
		// later callback shows it again.
		mStopScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStopScan.setVisibility(View.INVISIBLE);
				if ((Integer) mStopScan.getTag() == 0) {
					MobclickAgent.onEvent(context, "SystemClearStopScan");
					SystemSlimmers.getInstance(SystemCleanActivity.this).stopScan();
				} else {// 重新扫描
					MobclickAgent.onEvent(context, "SystemClearStartScan");
					SystemSlimmers.getInstance(SystemCleanActivity.this).startScan();
				}
			}

		});
		// Both buttons stay hidden until the scan callbacks decide their visibility.
		mStopScan.setVisibility(View.INVISIBLE);

		mBottomButton = (ImageButton) this.findViewById(R.id.button);
		mBottomButton.setVisibility(View.INVISIBLE);

		// Starts cleaning the checked items through the adapter and hides the scan button
		// meanwhile.
		mBottomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "SystemClearClear");
				mStopScan.setVisibility(View.INVISIBLE);
				mAdapter.cleanChecked();
			}

		});
		mCleanedSize = 0;
		// Starts in the scanning phase, matching the scan that onResume starts next.
		mCleanStatus = SystemSlimmers.CLEAN_STATUS_SCANNING;

		setTitle(R.string.title_activity_system_clean);

		mProgressText.setText("");

		this.updateRemoteRules();
		mStatus = -1;
	}

	/**
	 * Queues two remote rule paths, each paired with a local file name, under the app's private
	 * files directory, then starts the task.
	 */
	private void updateRemoteRules() {
		UpdateCleanerRuleTask uc = new UpdateCleanerRuleTask(getFilesDir().getPath());
		uc.addDownload("/rules/advert_junk", "advert_junk_rules.json");
		uc.addDownload("/rules/uninstall_junk", "uninstall_junk_rules.json");
		uc.execute();
	}

	@Override
	protected View getBottomView() {
		return super.getBottomView();
	}

	@Override
	protected View getTopView() {
		return super.getTopView();
	}

	/**
	 * Above NEED_TO_CLEAN_SIZE it shows the checked total with one decimal, e.g. 7.34 in the
	 * returned unit gives 7.3, plus a hint chosen by mCleanStatus. At or below it, the number is
	 * replaced by a dashdash text while the engine is scanning or idle and by a very_clean text
	 * otherwise, and the unit is blanked. It then calls onStatusChanged, which can call back here
	 * only when the status changed, so the mutual calls end after one round.
	 */
	private void updateCleanStatus() {
		mCheckedCacheSize = mAdapter.getCheckedCacheSize();
		if (mCleanedSizeText != null) {
			Readability.ByteInfo byteInfo = Readability.getByteInfo(mCheckedCacheSize);
			// String.format uses the default locale, so the decimal mark may be a comma.
			mCleanedSizeText.setText(String.format("%.1f", byteInfo.numberOfUnit));
			mCleanedSizeText.invalidate();
			mCleanedSizeUnit.setText(byteInfo.unit);

			if (mCleanStatusText != null) {
				if (mCheckedCacheSize > SystemSlimmers.NEED_TO_CLEAN_SIZE) {

					if (mCleanStatus == SystemSlimmers.CLEAN_STATUS_CLEANING) {
						mCleanStatusText.setText(getText(R.string.cleaning));

					} else if (mCleanStatus == SystemSlimmers.CLEAN_STATUS_CLEANED) {
						mCleanStatusText.setText(getText(R.string.all_clean_complete));
					} else if (mCleanStatus == SystemSlimmers.CLEAN_STATUS_SCANNING) {
						mCleanStatusText.setText(getText(R.string.scanning));
					} else if (mCleanStatus == SystemSlimmers.CLEAN_STATUS_SCANNED) {
						mCleanStatusText.setText(getText(R.string.willbe_cleaned));
					} else {
						mCleanStatusText.setText("");
					}
				} else {
					mCleanStatusText.setText("");
					int status = SystemSlimmers.getInstance(this).getStatus();
					if ((status == SystemSlimmers.CLEAN_STATUS_SCANNING) | (status == SystemSlimmers.CLEAN_STATUS_NONE)) {
						mCleanedSizeText.setText(getText(R.string.dashdash));
					} else {
						mCleanedSizeText.setText(getText(R.string.very_clean));
					}
					mCleanedSizeUnit.setText("");

				}
			}
			onStatusChanged(SystemSlimmers.getInstance(this).getStatus());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Resets both counters and sets bubble direction 1, opposite to the -1 used while cleaning;
	 * tag 0 makes the next stop-button click pause.
	 */
	@Override
	public void onScanStarted(SystemSlimmer slimmer) {
		mCleanedSize = 0;
		mCheckedCacheSize = 0;
		mCleanStatus = SystemSlimmers.CLEAN_STATUS_SCANNING;
		mBubbleField.setDirection(1);
		mBubbleField.setShowBubbles(true);
		mBubbleField.setEnabled(true);
		mStopScan.setVisibility(View.VISIBLE);
		mStopScan.setText(R.string.pause_scan);
		mStopScan.setTag(0);
		updateCleanStatus();
		mStopScan.invalidate();
	}

	@Override
	public void onScanProgressUpdated(final SystemSlimmer slimmer, final int progress, final int max, final SlimItem app) {

		// Finds the flat row just past this slimmer's group: each group up to and including it
		// adds its header row plus its children. E.g. groups with 3 and 2 children and the slimmer
		// at index 1 give pos = (1+3)+(1+2) = 7. If the slimmer is not in the list, indexOf gives
		// -1 and pos stays 0.
		int gpos = mAdapter.getCleaners().indexOf(slimmer);
		int pos = 0;
		for (int i = 0; i <= gpos; i++) {
			pos += 1;
			pos += mAdapter.getChildrenCount(i);
		}
		final int scrollPosition = pos;
		// View updates are posted through runOnUiThread, so this callback can be delivered on
		// another thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mListView.smoothScrollToPosition(scrollPosition);
				if (mProgressBar != null) {
					mProgressBar.setMax(max);
					mProgressBar.setProgress(progress);
					mProgressBar.invalidate();
				}

				if (mProgressText != null && slimmer.getScanningItem() != null) {
					// The format text takes the scanning item's application name; uninstall
					// slimmers use their own text.
					String str = String.format(getResources().getText(R.string.scanning_app_text).toString(), slimmer.getScanningItem().getApplicationName());
					if (slimmer instanceof UninstallSlimmer)
						str = String.format(getResources().getText(R.string.scanning_uinstall_text).toString(), slimmer.getScanningItem().getApplicationName());
					mProgressText.setText(str);
					mProgressText.invalidate();
				}
				updateCleanStatus();
			}

		});

	}

	@Override
	public void onScanCompleted(SystemSlimmer slimmer, boolean stopped) {
		if (mProgressText != null) {
			// Takes this slimmer's total cache size for the completion line.
			mCleanedSize = slimmer.getTotalCacheSize();
			mProgressText.setText(slimmer.getTitle() + ": " + getResources().getString(R.string.scan_complete, Readability.byteCount(mCleanedSize)));
			mProgressText.invalidate();

			// Setting max to the current progress draws the bar full, e.g. progress 40 of 100
			// becomes 40 of 40.
			mProgressBar.setMax(mProgressBar.getProgress());
			mProgressBar.invalidate();
		}
		updateCleanStatus();
	}

	@Override
	public void onCleanStarted(SystemSlimmer slimmer) {
		// Resets the counters and reverses the bubble direction to -1 for cleaning.
		mCleanedSize = 0;
		mCleanStatus = SystemSlimmers.CLEAN_STATUS_CLEANING;
		mCheckedCacheSize = 0;
		mBubbleField.setDirection(-1);
		mBubbleField.setShowBubbles(true);
		updateCleanStatus();
	}

	@Override
	public void onCleanCompleted(SystemSlimmer slimmer) {
		mCleanStatus = SystemSlimmers.CLEAN_STATUS_CLEANING;

		if (mProgressText != null) {
			// mCleanedSize holds the slimmer total stored by the latest onCleanProgressUpdated, or
			// 0 if none came after onCleanStarted.
			mProgressText.setText(slimmer.getTitle() + ": " + String.format(getString(R.string.clean_complete), Readability.byteCount(mCleanedSize)));
			mProgressText.invalidate();

			mProgressBar.setMax(mProgressBar.getProgress());
		}

		// The cleaned slimmer's checked items are dropped before the list is invalidated, so the
		// view can't show stale entries; its unchecked items and the slimmers still to clean keep
		// theirs.
		slimmer.getItems().removeIf(SlimItem::isChecked);

		updateCleanStatus();
		// Makes the list rebuild its groups after items were removed.
		mAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onCleanProgressUpdated(final SystemSlimmer slimmer, final int progress, final int max, final SlimItem scanningItem, final boolean removeItem) {

		// Both counters take the slimmer's current total on the calling thread, while the views
		// change on the UI thread.
		this.mCleanedSize = slimmer.getTotalCacheSize();
		mCheckedCacheSize = this.mCleanedSize;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mProgressBar != null) {
					mProgressBar.setMax(max);
					mProgressBar.setProgress(progress);
					mProgressBar.invalidate();
				}

				if (mProgressText != null && scanningItem != null) {
					String str = slimmer.getTitle() + ": " + String.format(getResources().getText(R.string.cleaning_app_text).toString(), scanningItem.getApplicationName());
					mProgressText.setText(str);
					mProgressText.invalidate();

				}
				updateCleanStatus();
			}
		});

	}

	/**
	 * Plays the slide-out animation on v; the listener, if given, gets its end.
	 */
	private void collapse(final View v, final Animation.AnimationListener listener) {
		Animation a = AnimationUtils.loadAnimation(this, R.anim.slideout_left);
		if (listener != null) {
			a.setAnimationListener(listener);
		}
		v.startAnimation(a);
	}

	@Override
	public void onAllScanComplete() {

		if (mProgressText != null) {
			mProgressText.setText(getResources().getText(R.string.all_scan_complete));
			mProgressText.invalidate();
		}
		// SCANNED switches the hint to willbe_cleaned when enough is checked; tag 1 turns the stop
		// button into a rescan button.
		this.mCleanStatus = SystemSlimmers.CLEAN_STATUS_SCANNED;
		updateCleanStatus();
		mBubbleField.setShowBubbles(false);
		mStopScan.setText(R.string.rescan);
		mStopScan.setVisibility(View.VISIBLE);
		mStopScan.setTag(1);

		// Uses the checked total just refreshed by updateCleanStatus.
		if (mCheckedCacheSize > SystemSlimmers.NEED_TO_CLEAN_SIZE) {
			mBottomButton.setVisibility(View.VISIBLE);
		} else {
			mBottomButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAllCleanComplete() {
		if (mProgressText != null) {
			mProgressText.setText(getResources().getText(R.string.all_clean_complete));
			mProgressText.invalidate();
		}
		mCleanStatus = SystemSlimmers.CLEAN_STATUS_CLEANED;
		updateCleanStatus();
		mBubbleField.setShowBubbles(false);
		mStopScan.setVisibility(View.VISIBLE);
		// Set again after updateCleanStatus because that method blanks the hint when the checked
		// total is at or below the threshold.
		mCleanStatusText.setText(getText(R.string.all_clean_complete));
		if (mCheckedCacheSize > SystemSlimmers.NEED_TO_CLEAN_SIZE) {
			mBottomButton.setVisibility(View.VISIBLE);
		} else {
			mBottomButton.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onStatusChanged(int status) {
		if (mStatus != status) {
			mStatus = status;
			switch (status) {
			case SystemSlimmers.CLEAN_STATUS_NONE:
				mBottomButton.setVisibility(View.GONE);
				mProgressContainer.setVisibility(View.INVISIBLE);

				break;
			case SystemSlimmers.CLEAN_STATUS_SCANNING:
				mProgressContainer.setVisibility(View.VISIBLE);
				mBottomButton.setVisibility(View.GONE);
				break;
			case SystemSlimmers.CLEAN_STATUS_SCANNED:
				mProgressContainer.setVisibility(View.INVISIBLE);

				// Here the engine's total found size decides, not the checked total used
				// elsewhere; the following updateCleanStatus refreshes the text, and its call back
				// into this method does nothing since mStatus already equals status.
				mBottomButton.setVisibility(needToClean() ? View.VISIBLE : View.GONE);
				updateCleanStatus();
				break;
			case SystemSlimmers.CLEAN_STATUS_CLEANING:
				mListView.setBackgroundColor(Color.WHITE);
				mProgressContainer.setVisibility(View.VISIBLE);
				mBottomButton.setVisibility(View.GONE);
				break;
			case SystemSlimmers.CLEAN_STATUS_CLEANED:
				mListView.setBackgroundColor(Color.WHITE);
				mProgressContainer.setVisibility(View.INVISIBLE);
				mBottomButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * True when the engine's total found bytes exceed NEED_TO_CLEAN_SIZE, whether or not they are
	 * checked.
	 */
	private boolean needToClean() {
		return SystemSlimmers.getInstance(this).getTotalCacheSize() > SystemSlimmers.NEED_TO_CLEAN_SIZE;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActionListener from onCreate; the adapter removes its own listener as
		// well.
		SystemSlimmers.getInstance(this).removeActionListener(this);
		if (mAdapter != null) {
			mAdapter.removeActionListener();
		}
	}

}
