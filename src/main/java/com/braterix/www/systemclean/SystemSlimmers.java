/*
 * Coordinates four cleanup workers, kept in a fixed order, as one singleton that scans or cleans
 * them one after another and passes their events on to registered listeners. Each worker reports
 * back through the SystemSlimmerInterface methods here. Those methods only post a Message to
 * mHandler, and the handler then calls the matching do method, which sends the event to every
 * listener on the handler's thread. When a scan or clean finishes, scanIndex or cleanIndex moves
 * to the next checked worker, and moving past the end posts an all-complete message that updates
 * status. Status decides what may start: scans only from an idle state, cleans only after a
 * finished scan.
 */
package com.braterix.www.systemclean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SystemSlimmers implements SystemSlimmer.SystemSlimmerInterface {
	
	
	/**
	 * Posting here means the listener calls for this event happen on the handler's thread, not on
	 * the thread that reported it.
	 */
	@Override
	public void onScanStarted(SystemSlimmer slimmer) {
		Message msg = mHandler.obtainMessage(MSG_SCAN_START, slimmer);
		mHandler.sendMessage(msg);		
	}
	protected void doScanStarted(SystemSlimmer slimmer) {
		for(SystemSlimmer.SystemSlimmerInterface action : mOnActionListeners) {
			if( null != action )
				action.onScanStarted(slimmer);
		}
		
	}

	/**
	 * Immutable bundle for progress events, because a Message carries only two ints and one object
	 * and progress needs four values.
	 */
	private class ProgresssData {
		private final int current;
		private final int max;
		private final SystemSlimmer slimmer;
		private final SlimItem app;
		
		public ProgresssData(int current, int max, SystemSlimmer slimmer, SlimItem app) {
			this.current = current;
			this.max = max;
			this.slimmer = slimmer;
			this.app = app;
		}
	}

	@Override
	public void onScanProgressUpdated(SystemSlimmer slimmer, int current, int max, SlimItem app) {
		// arg1 and arg2 get current and max, but obj is replaced just below by a ProgresssData,
		// and that is what the handler reads.
		Message msg = mHandler.obtainMessage(MSG_SCAN_PROGRESS, current, max, slimmer);
		msg.obj = new ProgresssData(current, max, slimmer, app);
		mHandler.sendMessage(msg);
	}
	protected void doScanProgressUpdated(SystemSlimmer slimmer, int current, int max, SlimItem app) {
		for(SystemSlimmer.SystemSlimmerInterface action : mOnActionListeners) {
			if( null != action )
				action.onScanProgressUpdated(slimmer, current, max, app);
		}
	}

	@Override
	public void onScanCompleted(SystemSlimmer slimmer, boolean isStopped) {
		// The stopped flag travels as arg1, 1 for true and 0 for false, and the handler turns it
		// back with arg1 == 1.
		Message msg = mHandler.obtainMessage(MSG_SCAN_COMPLETE, (isStopped?1:0), 0, slimmer);
		mHandler.sendMessage(msg);		
	}
	protected void doScanComplete(SystemSlimmer slimmer, boolean isStopped) {
		for(SystemSlimmer.SystemSlimmerInterface action : mOnActionListeners) {
			if( null != action )
				action.onScanCompleted(slimmer, isStopped);
		}
		
		// The next checked worker only starts once this completion has been dispatched, so workers
		// scan one after another rather than in parallel.
		scanNext(true); //start next slimmer
	}

	@Override
	public void onCleanStarted(SystemSlimmer slimmer) {
		Message msg = mHandler.obtainMessage(MSG_CLEAN_START, slimmer);
		mHandler.sendMessage(msg);		
	}
	protected void doCleanStarted(SystemSlimmer slimmer) {
		for(SystemSlimmer.SystemSlimmerInterface action : mOnActionListeners) {
			if( null != action )
				action.onCleanStarted(slimmer);
		}
	}
	
	@Override
	public void onCleanProgressUpdated(SystemSlimmer slimmer, int current, int max, SlimItem app, boolean removeItem) {
		// arg1 carries removeItem as 1 or 0, while current and max travel inside the ProgresssData
		// set as obj.
		Message msg = mHandler.obtainMessage(MSG_CLEAN_PROGRESS, (removeItem?1:0), 0, slimmer);
		msg.obj = new ProgresssData(current, max, slimmer, app);
		mHandler.sendMessage(msg);
	}
	protected void doCleanProgress(SystemSlimmer slimmer, int current, int max, SlimItem app, boolean removeItem) {
		for(SystemSlimmer.SystemSlimmerInterface action : mOnActionListeners) {
			if( null != action )
				action.onCleanProgressUpdated(slimmer, current, max, app, removeItem);
		}
	}

	@Override
	public void onCleanCompleted(SystemSlimmer slimmer) {
		Message msg = mHandler.obtainMessage(MSG_CLEAN_COMPLETE, slimmer);
		mHandler.sendMessage(msg);		
	}
	protected void doCleanCompleted(SystemSlimmer slimmer) {
		for(SystemSlimmer.SystemSlimmerInterface action : mOnActionListeners) {
			if( null != action )
				action.onCleanCompleted(slimmer);
		}
		
		// Same chaining as for scans: it advances cleanIndex to the next checked worker, or past
		// the end to the all-complete message.
		cleanNext(true); //start next slimmer
	}

	/**
	 * Listener registry. Entries are unique by equals because addActionListener checks indexOf
	 * first, and every loop that notifies listeners skips null entries.
	 */
	protected ArrayList<SystemSlimmersInterface> mOnActionListeners;
	/**
	 * Built in init with the no-argument Handler constructor, so messages are handled on the
	 * looper of the thread that created the singleton.
	 */
	private Handler mHandler;
	
	public ArrayList<SystemSlimmer> getSlimmers() {
		return slimmers;
	}
	
	public void addActionListener(SystemSlimmersInterface listener) {
		// A second registration of the same listener is ignored, so it receives each event once.
		if( mOnActionListeners.indexOf(listener) < 0 ) {
			mOnActionListeners.add(listener);
		}
	}
	
	public void removeActionListener(SystemSlimmersInterface listener) {
		mOnActionListeners.remove(listener);
	}
	
	/**
	 * 
	 * status
	 */
	public final static int CLEAN_STATUS_NONE = 0;
	/**
	 * These values serve both as this coordinator's status and as the per-worker task status
	 * passed to setTaskStatus.
	 */
	public final static int CLEAN_STATUS_SCANNING = 1;
	public final static int CLEAN_STATUS_SCANNED = 2;
	public final static int CLEAN_STATUS_CLEANING = 3;
	public final static int CLEAN_STATUS_CLEANED = 4;
	
	/**
	 * Fires onStatusChanged only on a real change, so setting the same value twice notifies once.
	 * The broadcast runs at once on the calling thread, not through the handler.
	 */
	public void setStatus(int status) {
		if(status != this.status) {
			this.status = status;
			_StatusChanged();
		}
	}
	
	public int getStatus() {
		return status;
	}
	
	public static final int SCAN_TIME_DELTA = 60000;
	private static final int MSG_SCAN_START = 1;
	private static final int MSG_SCAN_PROGRESS = 2;
	private static final int MSG_SCAN_COMPLETE = 3;
	
	private static final int MSG_SCAN_ALLCOMPLETE = 20;
	
	private static final int MSG_CLEAN_START = 10;
	private static final int MSG_CLEAN_PROGRESS = 11;
	private static final int MSG_CLEAN_COMPLETE = 12;
	
	private static final int MSG_CLEAN_ALLCOMPLETE = 30;
	
	private void _StatusChanged() {
		//broadcast status changed.
		for(SystemSlimmersInterface action : mOnActionListeners) {
			if( null != action )
				action.onStatusChanged(status);
		}
	}
	
	/**
	 * Posted rather than called directly, so the aggregate event is queued behind any worker
	 * messages already waiting on the handler.
	 */
	private void _AllCleanComplete() {
		mHandler.sendEmptyMessage(MSG_CLEAN_ALLCOMPLETE);
	}
	
	private void _AllScanComplete() {
		mHandler.sendEmptyMessage(MSG_SCAN_ALLCOMPLETE);
	}
	
	/**
	 * Status is set before listeners hear onAllCleanComplete, so they first get onStatusChanged,
	 * and getStatus already reads CLEANED inside that callback.
	 */
	private void doAllCleanComplete() {
		setStatus(CLEAN_STATUS_CLEANED);
		for(SystemSlimmersInterface action : mOnActionListeners) {
			if( null != action )
				action.onAllCleanComplete();
		}
	}
	
	private void doAllScanComplete() {
		setStatus(CLEAN_STATUS_SCANNED);
		for(SystemSlimmersInterface action : mOnActionListeners) {
			if( null != action )
				action.onAllScanComplete();
		}
	}
	
	
	private static SystemSlimmers mInstance = null;
	private Context context;
	private ArrayList<SystemSlimmer> slimmers;
	private int scanIndex = 0;
	private int cleanIndex = 0;
	private int status = CLEAN_STATUS_NONE;
	private Date last_clean_time;
	/**
	 * The workers taking part in the current run. A missing key counts as unchecked, and each
	 * accepted startScan or startClean replaces the map.
	 */
	private Map<SystemSlimmer, Boolean> checkedSlimmers;

	public interface UserControlInterface {
		boolean canClean(SystemSlimmer slimmer);
		boolean canCleanItem(SystemSlimmer slimmer, SlimItem item);
	}

	
	public interface SystemSlimmersInterface extends SystemSlimmer.SystemSlimmerInterface {
		
		void	onStatusChanged(int status);
		
		void	onAllScanComplete();
		
		void	onAllCleanComplete();
	}
	
	/**
	 * Building the instance already starts a scan, because init ends by calling startScan().
	 */
	public SystemSlimmers(Context con) {
		context = con;
		last_clean_time = new Date(0);
		checkedSlimmers = new HashMap<>();
		
		init();
	}

	/**
	 * Returns the same instance on every call after the first; the Context argument is only used
	 * by the first call.
	 */
	public static SystemSlimmers getInstance(Context c) {
    	if (mInstance == null){
    		mInstance = new SystemSlimmers(c);
    	}
    	return mInstance;
	}
	
    private void addSlimmer(SystemSlimmer slimmer) {
    	// Registers the coordinator with each worker so their callbacks enter the message path
    	// above.
    	slimmer.addActionListener(this);
		slimmers.add(slimmer);
	}
    

	/**
	 * Adds up each worker's reported size; with no workers the result is 0.
	 */
	public long getTotalCacheSize() {
		long ret = 0;
		for(SystemSlimmer slim : slimmers) {
			ret += slim.getTotalCacheSize();
		}
		return ret;
	}
	
	/**
	 * 
	 * Scan actions
	 */
	public static final long NEED_TO_CLEAN_SIZE = 5 * 1024 * 1024;
	
	public boolean startScan(Map<SystemSlimmer, Boolean> slimmers) {
		// needRescan returns true here, so acceptance depends on isIdle: NONE, SCANNED or CLEANED.
		// A call during SCANNING or CLEANING returns false and changes nothing.
		if( needRescan() && isIdle() ) {
			checkedSlimmers = slimmers;
			scanIndex = 0;
			setStatus(CLEAN_STATUS_SCANNING);
			// Passing false keeps scanIndex at 0, so the first worker is tried and not skipped.
			this.scanNext(false);	//start scan next scanner.
			return true;
		}
		return false;
	}
	
	public void stopScan() {
		//force to stop
		scanIndex = slimmers.size() +1;
		for(SystemSlimmer slimmer : slimmers) {
			slimmer.setTaskStatus(CLEAN_STATUS_SCANNED);
			if(slimmer.isScanning())
				slimmer.stopScan();
		}
	}
	
	/**
	 * Marks every worker as checked and sets each task status to SCANNING before startScan(map)
	 * checks whether the coordinator is idle.
	 */
	public boolean startScan() {
		Map<SystemSlimmer, Boolean> slimmers = new HashMap<SystemSlimmer, Boolean> ();
		for(SystemSlimmer slimmer : this.slimmers) {
			slimmer.setTaskStatus(CLEAN_STATUS_SCANNING);
			slimmers.put(slimmer, true);
		}
		
		return startScan(slimmers);
	}
	
	protected boolean needRescan() {
		return true;
	}
	
	protected boolean isIdle() {
		return status == CLEAN_STATUS_NONE || status == CLEAN_STATUS_SCANNED || status == CLEAN_STATUS_CLEANED;
	}
	
	/**
	 * 
	 * Clean actions
	 */
	
	public boolean startClean(Map<SystemSlimmer, Boolean> slimmers) {
    	// Cleaning is only accepted right after a finished scan. From NONE, CLEANED or during a
    	// run it returns false.
    	if( status == CLEAN_STATUS_SCANNED ) {
    		checkedSlimmers = slimmers;
    		setStatus(CLEAN_STATUS_CLEANING);
    		cleanIndex = 0;
    		this.cleanNext(false);    		
    		return true;
    	}
    	
    	return false;
	}
	
	public boolean startClean() {
		Map<SystemSlimmer, Boolean> slimmers = new HashMap<SystemSlimmer, Boolean> ();
		for(SystemSlimmer slimmer : this.slimmers) {
			// Only workers reporting a nonzero size are included. If none do, cleanNext skips
			// every worker, posts the all-complete message and the run ends as CLEANED with no
			// worker cleaning.
			if( slimmer.getTotalCacheSize() > 0 ) {
				slimmer.setTaskStatus(CLEAN_STATUS_CLEANING);
				slimmers.put(slimmer, true);
			}
		}
		return startClean(slimmers);
	}
		
	
	/**
	 * continue to scan next scanner
	 * 
	 */
	private void scanNext(boolean increasement) {
		// Example with four workers where only indexes 0 and 2 are checked. The call with false
		// starts worker 0. Its completion calls with true, index 1 is unchecked, so the code moves
		// on to 2 and starts it. The next completion moves to 3, then to 4, and since 4 is not
		// below 4 the all-complete message is posted.
		if(increasement) {
			scanIndex++;
		}
		if( scanIndex < getSlimmers().size() ) {
			SystemSlimmer slim = getSlimmers().get(scanIndex);
			if( checkedSlimmers.containsKey(slim) && checkedSlimmers.get(slim) ) {
				slim.startScan();
			}
			else {
				// Recurses once per unchecked worker, so the depth is at most the list size.
				scanNext(true); //scan next if this scanner is unchecked.
			}
		}
		else {
			//all scan completed.
			_AllScanComplete();
		}
	}
	
	/**
	 * Same walk as scanNext, but using cleanIndex and startClean.
	 */
	private void cleanNext(boolean increasement) {
		if(increasement) {
			cleanIndex++;
		}
		if( cleanIndex < getSlimmers().size() ) {
			SystemSlimmer slim = getSlimmers().get(cleanIndex);
			if( checkedSlimmers.containsKey(slim) && checkedSlimmers.get(slim) ) {
				slim.startClean();
			}
			else {
				cleanNext(true); //clean next if this slimmer is unchecked.
			}
		}
		else {
			//all clean completed.
			_AllCleanComplete();
		}
	}
	
	private void init() {
		slimmers = new ArrayList<SystemSlimmer>();
		mOnActionListeners = new ArrayList<SystemSlimmers.SystemSlimmersInterface>();
		addSlimmer(new MemoryCacheSlimmer(context));

		addSlimmer(new AppCacheSlimmer(context));
		addSlimmer(new JunkSlimmer(context));
		addSlimmer(new UninstallSlimmer(context));

		// Maps each message code back to its do method. Progress messages unpack ProgresssData,
		// and flags come back from arg1, where 1 means true.
		mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {                
	                case MSG_SCAN_START:
						SystemSlimmers.this.doScanStarted((SystemSlimmer) msg.obj);
	                	break;
	                case MSG_SCAN_PROGRESS: {
						ProgresssData progresssData = (ProgresssData) msg.obj;
						SystemSlimmers.this.doScanProgressUpdated(progresssData.slimmer, progresssData.current, progresssData.max, progresssData.app);
	                	}
	                	break;
                    case MSG_SCAN_COMPLETE:
                    	SystemSlimmers.this.doScanComplete((SystemSlimmer) msg.obj, msg.arg1 == 1);
                        break;
                    case MSG_SCAN_ALLCOMPLETE:
                    	SystemSlimmers.this.doAllScanComplete();
                        break;
                    case MSG_CLEAN_START:
                    	SystemSlimmers.this.doCleanStarted((SystemSlimmer) msg.obj);
                        break;
                    case MSG_CLEAN_PROGRESS: {
						ProgresssData progresssData = (ProgresssData) msg.obj;
						SystemSlimmers.this.doCleanProgress(progresssData.slimmer, progresssData.current, progresssData.max, progresssData.app, msg.arg1 == 1);
	                	}
                        break;
                    case MSG_CLEAN_COMPLETE:
                    	SystemSlimmers.this.doCleanCompleted((SystemSlimmer) msg.obj);
                        break;
                    case MSG_CLEAN_ALLCOMPLETE:
                    	SystemSlimmers.this.doAllCleanComplete();
                    	break;
                }
            }
		};
	
		//start auto scan when initializing.
		startScan();
	}

	/**
	 * Resets each worker and sets status to NONE, which counts as idle, so a later startScan is
	 * accepted.
	 */
	public void clear() {
		for(SystemSlimmer slim : slimmers) {
    		slim.clear();
    	}
		setStatus(CLEAN_STATUS_NONE);
	}
}
