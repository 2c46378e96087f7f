/*
 * Shows the cleanup categories and their items from the shared SystemSlimmers instance as a
 * two-level expandable list. Categories are groups and their items are children. The adapter
 * registers itself as a listener in its constructors and redraws the list on scan and clean
 * events. Progress events are posted to the main looper before they touch any views. Check state
 * is kept in two maps in which a missing entry counts as checked. Ticking a category pushes its
 * state down to all of its items, and getCheckedCacheSize and cleanChecked read those maps to size
 * and start a clean. Callers should call removeActionListener when they are finished, because init
 * registers the adapter with a singleton.
 */
package com.braterix.www.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braterix.www.activity.R;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.systemclean.SlimItem;
import com.braterix.www.systemclean.SystemSlimmer;
import com.braterix.www.systemclean.SystemSlimmers;
import com.braterix.www.utils.DisplayUtil;
import com.braterix.www.utils.Readability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as both the list adapter and the scan/clean listener, and also acts as the shared
 * checked-change listener for every child checkbox.
 */
public class SystemSlimmerListAdapter extends BaseExpandableListAdapter implements SystemSlimmers.SystemSlimmersInterface,
        CompoundButton.OnCheckedChangeListener{

    private static final String TAG = "SystemSlimmerListAdapter";
    private ExpandableListView listview;
    private Context context;
    /**
     * Holds the view holder most recently bound for each category, so that progress callbacks can
     * update that row's bar without rebinding the list.
     */
    private Map<SystemSlimmer, GroupViewHolder> slimmerViews = new HashMap<>();
    private Map<SlimItem, View> slimItemViews = new HashMap<>();
    /**
     * Only categories the user has toggled have an entry here; isSlimmerChecked treats any
     * category without an entry as checked.
     */
    private Map<SystemSlimmer, Boolean> slimmerChecked = new HashMap<>();
    /**
     * Holds item check state with the same default-to-true rule as the category map; it is read by
     * getSlimmerCacheSize.
     */
    private Map<SlimItem, Boolean> slimItemChecked = new HashMap<>();
    private OnItemsCheckedEvent onItemsCheckedEvent;
    /**
     * This is 5 MiB, or 5,242,880 bytes. Per-category sizes replace the status text only when the
     * overall cache total is above it.
     */
    private static final long DISPLAY_CHILDREN_THRESHOLD = 5 * 1024 * 1024;
    /**
     * Set by onAllScanComplete and cleared when a scan or clean starts. While it is false, rows
     * that are still in progress show a progress bar instead of a checkbox.
     */
    private boolean isAllScanCompleted = false;
    private SystemSlimmers slimmers;
    /**
     * Cleared when a scan starts and set when a clean starts. getGroupView uses it to choose the
     * done drawable for categories in the SCANNED state.
     */
    private boolean hasCheckable = false;
    
    

    public ExpandableListView getListview() {
		return listview;
	}

	/**
	 * Group rows toggle expansion through this view, so row clicks do nothing until it is set.
	 */
	public void setListview(ExpandableListView listview) {
		this.listview = listview;
	}

	/**
	 * Uses the application instance as the context. That context is later used for inflating rows
	 * and for obtaining the main looper.
	 */
	public SystemSlimmerListAdapter() {
        context = YibaApplication.getInstance();
        init();
    }

    public SystemSlimmerListAdapter(Context context) {
        this.context = context;
        init();
    }

    @Override
    public void onScanStarted(SystemSlimmer slimmer) {
        hasCheckable = false;
        isAllScanCompleted = false;
        notifyDataSetChanged();
    }
    
    
	
	/**
	 * The holder is looked up on the calling thread, but the bar and the list refresh run on the
	 * main looper, where views have to be changed.
	 */
	@Override
    public void onScanProgressUpdated(SystemSlimmer slimmer, final int current, final int max, final SlimItem scanningItem) {
		final GroupViewHolder gv = slimmerViews.get(slimmer);
		new Handler(this.context.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				if (gv != null) {
					gv.progress.setMax(max);
					gv.progress.setProgress(current);
	                gv.progress.invalidate();
				}
				 notifyDataSetChanged();
				
			}
		});
	}

	@Override
    public void onScanCompleted(SystemSlimmer slimmer, boolean isStopped) {
        notifyDataSetChanged();
    }

    /**
     * Marks that cleaning has begun, which makes SCANNED categories show the done drawable, and
     * resets this category's bar to zero. This runs directly on the caller's thread rather than
     * being posted.
     */
    @Override
    public void onCleanStarted(SystemSlimmer slimmer) {
        hasCheckable = true;
        isAllScanCompleted = false;
        GroupViewHolder gv = slimmerViews.get(slimmer);
		  if (gv != null) {
			  gv.progress.setProgress(0);
		  }
    }

    @Override
    public void onCleanCompleted(SystemSlimmer slimmer) {
    }

    
	/**
	 * Works like the scan progress callback, except that the holder is looked up inside the posted
	 * runnable. The scanningItem and shouldRemove arguments are not used.
	 */
	@Override
	public void onCleanProgressUpdated(final SystemSlimmer slimmer, final int current, 
			final int max, final SlimItem scanningItem, final boolean shouldRemove) {
		new Handler(this.context.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				GroupViewHolder gv = slimmerViews.get(slimmer);
			if (gv != null) {
				gv.progress.setMax(max);
                gv.progress.setProgress(current);
                gv.progress.invalidate();
			}
				 notifyDataSetChanged();
			
			}
		});

	}

    @Override
    public void onAllScanComplete() {
        isAllScanCompleted = true;
        notifyDataSetChanged();
    }

    @Override
    public void onAllCleanComplete() {
        notifyDataSetChanged();
    }

    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * Only categories that still have cache, meaning a total above zero, are marked CLEANING and
     * handed to startClean. The check state of each one goes with it as the map value, so
     * unchecked categories are still passed in with the value false.
     */
    public void cleanChecked() {
        Map<SystemSlimmer, Boolean> slimmersToClean = new HashMap<SystemSlimmer, Boolean>();
        for (SystemSlimmer slimmer : slimmers.getSlimmers()) {
             if (slimmer.getTotalCacheSize() > 0) {
                 slimmer.setTaskStatus(SystemSlimmers.CLEAN_STATUS_CLEANING);
                 slimmersToClean.put(slimmer, isSlimmerChecked(slimmer));
             }
        }
        slimmers.startClean(slimmersToClean);
    }

    /**
     * Adds up the checked items of checked categories only. For example, if category A is checked
     * and has items of 1 MB (checked) and 2 MB (unchecked), and category B is unchecked, the
     * result is 1 MB.
     */
    public long getCheckedCacheSize() {
        long total = 0;
        for (SystemSlimmer slimmer : slimmers.getSlimmers()) {
            boolean checked = isSlimmerChecked(slimmer);
            if (checked)
                total += getSlimmerCacheSize(slimmer);
        }
        return total;
    }

    /**
     * Looks only at each item's own check state, not the category's. The loop holds the item
     * list's monitor so that the list is not iterated while code synchronizing on the same list
     * changes it.
     */
    protected long getSlimmerCacheSize(SystemSlimmer slimmer) {
        long total = 0;
        synchronized (slimmer.getItems()) {
            for (SlimItem item : slimmer.getItems())
                if (isSlimItemChecked(item))
                    total += item.getCacheSize();
        }
        return total;
    }

    /**
     * Both constructors call this method. It binds the adapter to the singleton and registers it
     * for scan and clean events.
     */
    private void init() {
        slimmers = SystemSlimmers.getInstance(context);
        slimmers.addActionListener(this);
    }

    public void removeActionListener() {
        if (slimmers != null) {
            slimmers.removeActionListener(this);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    public OnItemsCheckedEvent getOnItemsCheckedEvent() {
        return onItemsCheckedEvent;
    }

    public void setOnItemsCheckedEvent(OnItemsCheckedEvent onItemsCheckedEvent) {
        this.onItemsCheckedEvent = onItemsCheckedEvent;
    }

    /**
     * Lets the host react when a category or a single item is toggled, for example by recomputing
     * getCheckedCacheSize.
     */
    public interface OnItemsCheckedEvent {
        void onSlimmerChecked(SystemSlimmer slimmer);

        void onSlimItemChecked(SlimItem slimItem);
    }

    @Override
    public int getGroupCount() {
        return getCleaners().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        SystemSlimmer slimmer = getGroup(groupPosition);
        return slimmer.getItems().size();
    }

    /**
     * Returns null for a position past the end instead of throwing an exception.
     */
    @Override
    public SystemSlimmer getGroup(int groupPosition) {
        return groupPosition < getCleaners().size() ? getCleaners().get(groupPosition) : null;
    }

    @Override
    public SlimItem getChild(int groupPosition, int childPosition) {
        SystemSlimmer group = getGroup(groupPosition);
        return group != null && childPosition < group.getItems().size() ? group.getItems().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Uses the item's own id rather than its position, and returns 0 when there is no child at
     * that position.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        SlimItem child = getChild(groupPosition, childPosition);
        return child != null ? child.getId() : 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public ArrayList<SystemSlimmer> getCleaners() {
        return slimmers.getSlimmers();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v = convertView;
        GroupViewHolder holder;

        if (v == null) {

            v = LayoutInflater.from(context).inflate(R.layout.system_clean_group_item, null);

            holder = new GroupViewHolder();
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.indicator_text = (TextView) v.findViewById(R.id.indicator_text);
            holder.arrow = (ImageView) v.findViewById(R.id.arrow);
            holder.checkbox = (CheckBox) v.findViewById(R.id.checkBox);
            holder.checkbox.setVisibility(View.INVISIBLE);
            holder.progress = (ProgressBar) v.findViewById(R.id.progressbar);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.layout = (RelativeLayout) v.findViewById(R.id.system_clean_groupitem);
            holder.view = v;

            v.setTag(holder);

        } else {

            holder = (GroupViewHolder) v.getTag();

        }

        // A recycled or inflated row is returned unbound when the category list has shrunk below
        // this position.
        if (groupPosition >= getCleaners().size())
            return v;
        final SystemSlimmer cleaner = getCleaners().get(groupPosition);
        // Records this holder as the category's current row for later progress updates.
        slimmerViews.put(cleaner, holder);
        holder.title.setText(cleaner.getTitle());
        final long totalCacheSize = slimmers.getTotalCacheSize();
        
        int taskStatus =cleaner.getTaskStatus();
        // NONE and SCANNING show the scanning text; every other status shows the very-clean text
        // unless a size replaces it below.
        if (taskStatus == SystemSlimmers.CLEAN_STATUS_NONE || taskStatus == SystemSlimmers.CLEAN_STATUS_SCANNING) {
			holder.indicator_text.setText(context.getString(R.string.scanning));
		} else {
			 holder.indicator_text.setText(context.getText(R.string.very_clean));
		}
        
        // For example, with a total of 6 MiB, a category whose checked items add up to 200 KB
        // shows its readable byte count. A category whose checked items add up to 0 keeps the
        // status text.
        if (totalCacheSize > DISPLAY_CHILDREN_THRESHOLD) {
        	
    		final long slimmerCacheSize = getSlimmerCacheSize(cleaner);
    		if (slimmerCacheSize > 0) //  有缓存才给看
    			holder.indicator_text.setText(Readability.byteCount(slimmerCacheSize));
        } 
        // The old listener has to be cleared before setChecked. Otherwise rebinding a recycled
        // checkbox would fire the previous listener and write this state into a different
        // category.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(isSlimmerChecked(cleaner));
        // A new listener is created on every bind and captures this row's category. It records the
        // choice, copies it to all of the category's items, and then notifies the host.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.v("SystemCleanListAdapater", isChecked ? "checked" : "unchecked");

                slimmerChecked.put(cleaner, isChecked);
                SystemSlimmerListAdapter.this.onSizeChanged(cleaner);
                if (onItemsCheckedEvent != null)
                    onItemsCheckedEvent.onSlimmerChecked(cleaner);

            }

        });

        v.setClickable(true);
        v.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (listview != null) {
                	if (listview.isGroupExpanded(groupPosition)) {
                		listview.collapseGroup(groupPosition);
                	} else {
                		listview.expandGroup(groupPosition);
                	}
                } 
            }
        });
        holder.checkbox.setVisibility(View.VISIBLE);
        // While work is pending and the full scan has not finished, only the progress bar is
        // visible. After that the checkbox replaces it.
        if ((taskStatus == SystemSlimmers.CLEAN_STATUS_NONE || taskStatus == SystemSlimmers.CLEAN_STATUS_CLEANING || taskStatus == SystemSlimmers.CLEAN_STATUS_SCANNING) && !isAllScanCompleted) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.checkbox.setVisibility(View.INVISIBLE);
        } else {
            // CLEANED categories, and SCANNED categories once a clean has started, get the done
            // drawable. All others get the normal checkbox style.
            if (taskStatus == SystemSlimmers.CLEAN_STATUS_CLEANED || (taskStatus == SystemSlimmers.CLEAN_STATUS_SCANNED && hasCheckable)) {
                holder.checkbox.setButtonDrawable(R.drawable.yisaomiao);
                holder.progress.setVisibility(View.INVISIBLE);
            } else {
                holder.checkbox.setButtonDrawable(R.drawable.checkboxstyle);
                holder.progress.setVisibility(View.INVISIBLE);
            }
        }

        holder.arrow.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);
        switch (slimmers.getStatus()) {
            default:
                break;
        }
        return v;
    }

    /**
     * Returns true for categories the user has never toggled, so everything starts out selected.
     */
    protected Boolean isSlimmerChecked(SystemSlimmer cleaner) {
        return slimmerChecked.containsKey(cleaner) ? slimmerChecked.get(cleaner) : true;
    }

    protected Boolean isSlimItemChecked(SlimItem item) {
        return slimItemChecked.containsKey(item) ? slimItemChecked.get(item) : true;
    }

    /**
     * When called with a category, copies that category's state to each of its items, both on the
     * item and in the map. It is only called after slimmerChecked has an entry for that category.
     * When called with null, it only refreshes the list.
     */
    private void onSizeChanged(SystemSlimmer cleaner) {

        if (cleaner != null) {
            ArrayList<SlimItem> items = cleaner.getItems();
            Boolean isCheck = slimmerChecked.get(cleaner);
            for (SlimItem si : items) {
                si.setChecked(isCheck);
                slimItemChecked.put(si, isCheck);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        ItemViewHolder holder;

        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.system_clean_appitem, null);

            holder = new ItemViewHolder();
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.indicator_text = (TextView) v.findViewById(R.id.indicator_text);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.checkbox = (CheckBox) v.findViewById(R.id.checkBox);
            holder.layout = v.findViewById(R.id.system_clean_appitem);
            holder.inner = (RelativeLayout) v.findViewById(R.id.relativeLayout);
            holder.view = v;
            v.setTag(holder);

        } else {

            holder = (ItemViewHolder) v.getTag();

        }
        // Layout params are rebuilt on every bind so that recycled rows lose the margins of their
        // previous position. The last child gets an 8 dp bottom margin and all other children get
        // 0; every row is 30 dp tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.inner.getLayoutParams());
        // Resets the inner background before the status-specific colouring below, because the row
        // may be recycled.
        holder.inner.setBackgroundColor(Color.WHITE);
        if (isLastChild) {
            params.setMargins(DisplayUtil.dp2px(20, context), DisplayUtil.dp2px(8, context), DisplayUtil.dp2px(20, context), DisplayUtil.dp2px(8, context));
            params.height = DisplayUtil.dp2px(30, context);
        } else {
            params.setMargins(DisplayUtil.dp2px(20, context), DisplayUtil.dp2px(8, context), DisplayUtil.dp2px(20, context), DisplayUtil.dp2px(0, context));
            params.height = DisplayUtil.dp2px(30, context);
        }
        holder.inner.setLayoutParams(params);

        // The group-range check runs first, so an out-of-range group returns the row unbound.
        if (groupPosition >= getCleaners().size())
            return v;

        if (childPosition >= getCleaners().get(groupPosition).getItems().size())
            return v;

        final SlimItem child = getCleaners().get(groupPosition).getItems().get(childPosition);
        // Links the item to its row in both directions, through the map and through the item's
        // tag.
        slimItemViews.put(child, v);
        child.setTag(v);

        holder.checkbox.setOnCheckedChangeListener(null);
        holder.title.setText(child.getApplicationName());
        holder.icon.setImageDrawable(child.getApplicationIcon());
        holder.indicator_text.setText(Readability.byteCount(child.getCacheSize()));
        // Takes the state from the item itself, which onSizeChanged and onCheckedChanged keep in
        // step with slimItemChecked.
        holder.checkbox.setChecked(child.isChecked());
        // The tag is how the shared onCheckedChanged finds out which item the checkbox belongs to.
        holder.checkbox.setTag(child);
        holder.checkbox.setOnCheckedChangeListener(SystemSlimmerListAdapter.this);

        // The background follows the overall status: SCANNING keeps the inner area white, and NONE
        // greys the outer row.
        switch (slimmers.getStatus()) {
            case SystemSlimmers.CLEAN_STATUS_SCANNING:
                holder.inner.setBackgroundColor(Color.WHITE);
                break;
            case SystemSlimmers.CLEAN_STATUS_NONE:
                holder.layout.setBackgroundColor(v.getResources().getColor(R.color.lightGray));
                break;
            default:
                break;
        }

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return getCleaners().size() <= 0;
    }

    /**
     * Expanding or collapsing a group triggers a rebind, so every visible row is redrawn with its
     * current state.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        notifyDataSetChanged();
    }

    /**
     * Shifts the group id into the bits above 16. For example, group 3 with child id 5 gives 3 <<
     * 16 = 196608, plus 5, which is 196613.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return (groupId << 16) + childId;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }

    public class GroupViewHolder {

        public TextView title, indicator_text;
        public ImageView arrow, icon;
        public CheckBox checkbox;
        public RelativeLayout layout;
        public ProgressBar progress;
        public View view;

    }

    public class ItemViewHolder {

        public TextView title, indicator_text, desc;
        public ImageView icon;
        public CheckBox checkbox;
        public View layout;
        public View view;
        public RelativeLayout inner;

    }

    /**
     * Handles the checkboxes of all child rows. Toggling an item updates that item and the map,
     * but leaves its category's own check state unchanged.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object obj = buttonView.getTag();
        if (obj != null && obj instanceof SlimItem) {

            SlimItem si = (SlimItem) buttonView.getTag();
            si.setChecked(isChecked);
            slimItemChecked.put(si, isChecked);
            if (onItemsCheckedEvent != null)
                onItemsCheckedEvent.onSlimItemChecked(si);

            // Passing null skips the copy down from the category and only redraws the list.
            onSizeChanged(null);

        }
    }
}
