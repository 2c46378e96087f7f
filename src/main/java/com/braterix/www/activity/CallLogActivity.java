/*
 * Reads the device call log on a background thread each time the screen resumes, then on the UI
 * thread replaces the full entry list and shows only the entries of the type picked by three
 * filter buttons (incoming, outgoing, missed). Choosing a button redraws all three buttons and
 * refilters at once. The confirm button turns the adapter's selected entries into Person objects
 * in the static mSelectPersons list and finishes with RESULT_OK. The cancel button finishes with
 * RESULT_CANCELED.
 */
package com.braterix.www.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.contact.CallLogItem;
import com.braterix.www.contact.CallLogSortAdapter;
import com.braterix.www.db.Person;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallLogActivity extends Activity {

    /**
     * Static so the caller can read it after this activity finishes; the result Intent carries no
     * Person data, so the picks travel only through this list.
     */
    public static List<Person> mSelectPersons = new ArrayList<Person>();

    private CallLogSortAdapter mAdapter;
    private ListView mListView;
    /**
     * Holds every loaded entry of any type; doFilter builds the visible subset from it, and each
     * completed load replaces it on the UI thread.
     */
    private List<CallLogItem> mAllContactsList = new ArrayList<CallLogItem>();

    // 过滤列表
    private List<ImageButton> mFilters = new ArrayList<ImageButton>();
    /**
     * Stays -1 until initViews selects tab 0; 0, 1 and 2 mean incoming, outgoing and missed, in
     * the same order as mFilters.
     */
    private int mFilterIndex = -1;
    /**
     * Indexed in step with mFilters: entry i is the icon for button i when it is not selected, and
     * tabIconSelected gives its selected icon.
     */
    private int[] tabIconNormal = new int[] {R.drawable.call_in_white, R.drawable.call_out_white,
            R.drawable.call_miss_white};
    private int[] tabIconSelected = new int[] {R.drawable.call_in, R.drawable.call_out,
            R.drawable.call_miss};

    private Intent mIntent;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_log);

        initViews();
        initListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list each time the screen comes
        // back to the front, so calls made in the meantime appear.
        loadCallLogs();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.lv_contacts);

        // The adapter must exist before setFilterIndex(0) below, because that calls doFilter,
        // which hands the still empty filtered list to the adapter.
        mAdapter = new CallLogSortAdapter(this, mAllContactsList);

        mListView.setAdapter(mAdapter);


        mFilters.add((ImageButton) findViewById(R.id.btnIncoming));
        mFilters.add((ImageButton) findViewById(R.id.btnOutgoing));
        mFilters.add((ImageButton) findViewById(R.id.btnMissed));
        for (int i = 0; i < mFilters.size(); i++) {
            // Copied to a final local so each anonymous listener keeps its own button index.
            final int index = i;
            mFilters.get(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setFilterIndex(index);
                }
            });
        }
        setFilterIndex(0);
        Button _exit = (Button) findViewById(R.id.btn_add_exit);
        Button _do = (Button) findViewById(R.id.btn_add_do);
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
                if (mIntent == null) {
                    mIntent = new Intent();
                }
                // Cleared first so picks from an earlier visit do not pile up; each selected entry
                // becomes a Person with operator -1.
                mSelectPersons.clear();
                List<CallLogItem> selectList = mAdapter.getSelectedList();
                for (int i = 0; i < selectList.size(); i++) {
                    CallLogItem calllogitem = selectList.get(i);
                    Person person = new Person(calllogitem.getContactName(),
                            calllogitem.getNumber(), -1);
                    mSelectPersons.add(person);
                }
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }

        });
    }

    private void loadCallLogs() {
        new Thread(new Runnable() {
            public void run() {
                Cursor calllogCursor = null;
                try {
                    ContentResolver resolver = CallLogActivity.this.getApplicationContext()
                            .getContentResolver();
                    calllogCursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{
                            CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.DATE, CallLog.Calls.DURATION}, null, null,
                            CallLog.Calls.DEFAULT_SORT_ORDER);

                    // With no cursor or no rows, the method returns without touching the UI, so
                    // the list already shown stays; the finally block still closes the cursor.
                    if (calllogCursor == null || calllogCursor.getCount() == 0) {
                        return;
                    }
                    SimpleDateFormat sfd = new SimpleDateFormat(
                            getString(R.string.date_format_long));
                    // Column indexes are looked up once, outside the row loop.
                    final int NUMBER_INDEX = calllogCursor.getColumnIndex(CallLog.Calls.NUMBER);
                    final int TYPE_INDEX = calllogCursor.getColumnIndex(CallLog.Calls.TYPE);
                    final int NAME_INDEX = calllogCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    final int DATE_INDEX = calllogCursor.getColumnIndex(CallLog.Calls.DATE);
                    final int DURATION_INDEX = calllogCursor
                            .getColumnIndex(CallLog.Calls.DURATION);
                    // A fresh list is filled instead of clearing the shared one, and the UI
                    // thread takes it only when it is complete, so no tab reads it half filled.
                    final List<CallLogItem> allContactsList = new ArrayList<CallLogItem>();
                    if (calllogCursor.getCount() > 0) {
                        while (calllogCursor.moveToNext()) {
                            String number = calllogCursor.getString(NUMBER_INDEX);
                            int type = calllogCursor.getInt(TYPE_INDEX);
                            // The date column holds milliseconds since the epoch; it is read as a
                            // string, parsed to a long, and formatted with the pattern from
                            // date_format_long.
                            Date date = new Date(Long.parseLong(calllogCursor
                                    .getString(DATE_INDEX)));
                            String time = sfd.format(date);

                            String name = calllogCursor.getString(NAME_INDEX);
                            String duration = calllogCursor.getString(DURATION_INDEX);

                            CallLogItem calllog = new CallLogItem(number, type, time, name,
                                    duration);
                            allContactsList.add(calllog);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reference swap and the filtering both run on the UI thread, so
                            // mAllContactsList and the adapter are only changed from that thread.
                            mAllContactsList = allContactsList;
                            doFilter();
                        }
                    });

                } catch (Exception e) {
                    // Any failure while reading rows drops the whole load: nothing is posted to
                    // the UI thread, and the old list remains.
                    Log.e("", e.getLocalizedMessage());
                } finally {
                    if (calllogCursor != null) calllogCursor.close();
                }

            }
        }).start();

    }

    /**
     * Maps the selected tab to a CallLog.Calls type and gives the adapter a new list holding only
     * entries of that type; for example, with tab 2 only entries whose type equals MISSED_TYPE are
     * kept. An index outside 0 to 2 leaves type at 0.
     */
    private void doFilter() {
        int type = 0;
        switch (mFilterIndex) {
            case 0 :
                type = CallLog.Calls.INCOMING_TYPE;
                break;
            case 1 :
                type = CallLog.Calls.OUTGOING_TYPE;
                break;
            case 2 :
                type = CallLog.Calls.MISSED_TYPE;
                break;
        }
        List<CallLogItem> list = new ArrayList<CallLogItem>();
        for (int i = 0; i < mAllContactsList.size(); i++) {
            CallLogItem ci = mAllContactsList.get(i);
            int ciType = ci.getType();
            if (ciType == type) {
                list.add(ci);
            }
        }
        mAdapter.updateListView(list);
    }

    /**
     * Records the tab, then redraws all three buttons: for index 1, button 1 gets the call_out
     * icon on the highlight background, while buttons 0 and 2 get their white icons on the default
     * background. It ends by refiltering so the list matches the tab at once.
     */
    private void setFilterIndex(int index) {
        mFilterIndex = index;
        for (int i = 0; i < mFilters.size(); i++) {
            ImageButton filter = mFilters.get(i);
            filter.setImageResource((mFilterIndex != i ? tabIconNormal[i] : tabIconSelected[i]));
            filter.setBackgroundResource((mFilterIndex == i ? R.drawable.highlight_button_selector
                    : R.drawable.default_button_selector));
        }
        doFilter();
    }

}
