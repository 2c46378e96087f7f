/*
 * Keeps the app's blocking data in a local SQLite database and fills one table from a remote cloud
 * list. Every method that touches the database takes the static db_lock, opens a handle from the
 * shared helper into the db field, does its work and closes the handle in a finally block, so
 * calls from different threads run one at a time. T_Blacklist holds user-listed numbers split by
 * F_Operator, T_Cloud holds downloaded entries, and T_HistoryPhone, T_HistorySMS and
 * T_HistoryVCODE record blocked events. updateCloud reads a time stamp from config.ini, requests
 * entries changed since then and passes them to saveClouds. Exceptions are caught without
 * reporting: writers then leave the change undone or half done, and readers return whatever rows
 * they had gathered.
 */
package com.braterix.www.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.Native.HttpUtils;
import com.braterix.www.Native.NativeUtils;
import com.braterix.www.Native.SendRequestCallbackData;
import com.braterix.www.application.YibaApplication;

import java.io.File;
import java.net.HttpURLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageService {
    /**
     * Every database method holds this lock while it uses db, so one method cannot replace or
     * close the handle while another is still using it.
     */
    private static Object db_lock = new Object();
    /**
     * Set from the application object in getInstance and used only to find the files directory
     * that holds config.ini.
     */
    private Context m_Context = null;
    /**
     * Created on the first getInstance call and returned on every call after that.
     */
    private static StorageService m_Instance = null;

    /**
     * Holds only the handle of the operation in progress. Each locked method assigns it and closes
     * it in its finally block, so it is not open between calls.
     */
    private SQLiteDatabase db;
    /**
     * The one helper that opens the database for every operation.
     */
    private Openhelper op;

    /**
     * Private, so instances come only from getInstance. The context is kept here, but the database
     * helper comes from Openhelper's own getInstance and not from this context.
     */
    private StorageService(Context context) {
        m_Context = context;
        op = Openhelper.getInstance();
    }

    /**
     * Builds the instance from the application object, so the stored context lasts as long as the
     * process.
     */
    public static StorageService getInstance() {
        if (m_Instance == null) {
            m_Instance = new StorageService(YibaApplication.getInstance());
        }

        return m_Instance;
    }

    /**
     * Starts an incremental download and returns before it finishes; the work after the response
     * runs in the callback given to HttpUtils.sendRequest. The saved lastUpdateTime is sent in the
     * request path, and after a successful save the server's last_update replaces it, so each run
     * asks only for changes since the last stamp that was stored.
     */
    public void updateCloud() {
        // config.ini lives in the app's private files directory. The callback rebuilds the same
        // path from this final variable.
        final String fileName = m_Context.getFilesDir().toString() + "/config.ini";
        File iniFile = new File(fileName);
        IniFile ini = new IniFile();
        if (iniFile.exists()) {
            ini.load(iniFile);
        }
        // If the file or the config/lastUpdateTime key is missing, the default "0" is used, so the
        // first request sends 0.
        String value = (String) ini.get("config", "lastUpdateTime", "0");
        // A stored value that is not a plain int makes parseInt throw NumberFormatException here,
        // before any request is made.
        int lastUpdateTime = Integer.parseInt(value);

        // %d writes the stamp in decimal. For example, a stored 1500 produces a path ending in
        // /blacklist/1500.
        HttpUtils.sendRequest(String.format("https://api.cloud-service.example/blacklist/%d", lastUpdateTime), null, false, null, false, new NativeUtils.SendRequestCallback() {
            @Override
            public void callback(SendRequestCallbackData response) {
                // Any other status leaves both the database and config.ini as they were.
                if (response.responseCode == HttpURLConnection.HTTP_OK) {
                    // The response bytes are decoded with the platform's default charset.
                    String val = new String(response.content);

                    try {
                        // The ini file is loaded again when the response arrives instead of
                        // reusing the object loaded before the request, so save writes back the
                        // file as it is at that moment.
                        File iniFile = new File(fileName);

                        IniFile ini = new IniFile();
                        ini.load(iniFile);

                        JSONObject root = new JSONObject(val);

                        // last_update is read before the list, so a response without it throws
                        // JSONException. That exception is caught below and nothing is stored.
                        int lastUpdateTime = root.getInt("last_update");
                        if (root.has("blacklist")) {
                            List<CloudPerson> lp = new ArrayList<CloudPerson>();
                            JSONArray bl = root.getJSONArray("blacklist");
                            for (int i = 0; i < bl.length(); i++) {
                                // Each element must be a JSON object with mobile_no, tag and an
                                // int report_no. A missing key throws JSONException, and the whole
                                // response is then dropped before any row is saved.
                                JSONObject obj = (JSONObject) (bl.get(i));
                                CloudPerson cp = new CloudPerson(
                                        obj.getString("mobile_no"),
                                        obj.getString("tag"),
                                        obj.getInt("report_no"));
                                lp.add(cp);
                            }
                            // If the batch transaction fails, the method returns without saving
                            // the new time, so the next run asks again from the old stamp.
                            if (!saveClouds(lp)) return;
                        }

                        // The new time is stored only after a 200 response that parsed as JSON and
                        // whose list was saved. It is also stored when the response carries no
                        // "blacklist" key, so the next request starts from this point either way.
                        ini.set("config", "lastUpdateTime", lastUpdateTime);
                        ini.save();

                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the stored time and the T_Cloud rows stay
                        // as they were.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存黑白名单号码信息
     */
    public void save(Person person) {

        // Writes one list entry stamped with the current time. SQLite's replace inserts a row, or,
        // when the row conflicts on a primary key or unique constraint, deletes the conflicting
        // row and inserts the new one.
        synchronized (db_lock) {
            db = op.getWritableDatabase();

            try {
                ContentValues values = new ContentValues();
                // The time is also set on the caller's object, so afterwards it matches the stored
                // F_Time.
                person.setTime(now());

                values.put("F_Name", person.getpName());
                values.put("F_Telephone", person.getNumber());
                values.put("F_Operator", person.getOperator());
                values.put("F_Time", person.getTime());

                // replace returns the new row id, or -1 on error, and that value becomes the
                // Person's id. The long is narrowed to int.
                person.setpId((int) db.replace("T_Blacklist", null, values));
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
    }
    /**
     * 保存黑白名单号码信息
     */
    public void save(List<Person> list) {

        // Unlike saveClouds, this runs without a transaction, so each replace commits on its own.
        // An exception stops the loop, but rows already written stay.
        synchronized (db_lock) {
            db = op.getWritableDatabase();

            try {
                for (int i = 0; i < list.size(); i++) {
                    Person person = list.get(i);
                    ContentValues values = new ContentValues();
                    // now() is called for each entry, so entries in one batch can differ by a
                    // second if the loop crosses a second boundary.
                    person.setTime(now());

                    values.put("F_Name", person.getpName());
                    values.put("F_Telephone", person.getNumber());
                    values.put("F_Operator", person.getOperator());
                    values.put("F_Time", person.getTime());

                    // Same id write-back as the single-entry save: the row id, or -1 if this
                    // replace failed.
                    person.setpId((int) db.replace("T_Blacklist", null, values));
                }
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
    }
    /**
     * 保存云
     */
    public void saveCloud(CloudPerson cp) {
        // Writes one cloud entry with replace, outside any transaction. F_Telephone is stored
        // exactly as the CloudPerson holds it.
        synchronized (db_lock) {
            db = op.getWritableDatabase();
            try {
                ContentValues values = new ContentValues();

                values.put("F_Telephone", cp.getTelephone());
                values.put("F_Tag", cp.getTag());
                values.put("F_ReportNo", cp.getReportNo());

                db.replace("T_Cloud", null, values);
            } catch (Exception e) {

            } finally {
                db.close();
            }
        }
    }
    /**
     * Writes the whole batch in one transaction, which is far faster than a commit per row. Any
     * exception rolls back every row of the batch and returns false, and an empty list commits an
     * empty transaction.
     */
    public boolean saveClouds(List<CloudPerson> list) {
        synchronized (db_lock) {
            boolean ret = false;
            db = op.getWritableDatabase();
            // The transaction starts while the lock is held, so no other method can open the
            // database until endTransaction and close have run.
            db.beginTransaction();
            try {

                for (CloudPerson cp : list) {

                    ContentValues values = new ContentValues();
                    values.put("F_Telephone", cp.getTelephone());
                    values.put("F_Tag", cp.getTag());
                    values.put("F_ReportNo", cp.getReportNo());

                    if (0 < db.replace("T_Cloud", null, values)) {
                    }
                }

                // Reached only if every replace returned without throwing. Setting this flag is
                // what allows endTransaction to commit.
                db.setTransactionSuccessful();
                ret = true;
            } catch (Exception e) {
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                // it rolls back the whole batch.
                db.endTransaction();
                db.close();
            }
            return ret;
        }
    }

    /**
     * 保存被拦截的电话信息
     */
    public void saveCall(HistoryCall h) {

        // Inserts a call record with the caller's own count and time. It sets no F_Unique, so it
        // always adds a new row instead of raising a day's counter the way interceptCall does.
        synchronized (db_lock) {
            db = op.getWritableDatabase();

            try {
                ContentValues values = new ContentValues();

                values.put("F_Count", h.getCount());
                values.put("F_Telephone", h.getNumber());
                values.put("F_Time", h.getTime());

                db.insert("T_HistoryPhone", null, values);
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
    }

    /**
     * 保存被拦截的短信信息
     */
    public void saveSms(HistorySMS h) {
        // Inserts one SMS record with the caller's time, outside a transaction. A failing insert
        // is swallowed.
        synchronized (db_lock) {
            db = op.getWritableDatabase();

            try {
                ContentValues values = new ContentValues();

                values.put("F_Telephone", h.getNumber());
                values.put("F_Content", h.getContent());
                values.put("F_Time", h.getTime());

                db.insert("T_HistorySMS", null, values);
            } catch (Exception e) {

            } finally {
                db.close();
            }
        }
    }

    /**
     * 被拦截的电话
     *
     * @param phoneNumber 电话号码
     * @param time        拦截包含时间
     */
    public void interceptCall(String phoneNumber, String time) {
        // Records one blocked call, keeping one row per number per day. The insert and the
        // increment run in one transaction, so either both take effect or neither does.
        synchronized (db_lock) {

            db = op.getWritableDatabase();
            db.beginTransaction();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // time must follow yyyy-MM-dd HH:mm:ss. A ParseException is caught below, the
                // transaction rolls back and nothing is recorded.
                Date date = sdf.parse(time);
                SimpleDateFormat sdatef = new SimpleDateFormat("yyyy-MM-dd");
                // The clock part is dropped, so every call on the same calendar day maps to the
                // same key.
                String strDate = sdatef.format(date);

                // 每个号码每天一条记录：不存在则插入，再累加次数
                String unique = String.format("%s-%s", phoneNumber, strDate);

                ContentValues values = new ContentValues();
                // The row starts at 0 so the update below can treat the first call like every
                // later one and bring the count to 1.
                values.put("F_Count", 0);
                values.put("F_Telephone", phoneNumber);
                values.put("F_Unique", unique);
                values.put("F_Time", time);

                // CONFLICT_IGNORE turns a clash with an existing row into a no-op instead of an
                // error, so a repeat call on the same day does not abort the transaction.
                db.insertWithOnConflict("T_HistoryPhone", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                String sql = String.format("UPDATE %s SET %s = %s + 1, %s = ? WHERE %s = ?; ",
                        "T_HistoryPhone",
                        "F_Count", "F_Count",
                        "F_Time",
                        "F_Unique");
                // The update finds the row by F_Unique, not by id, so it reaches the row whether
                // it was just inserted or already existed. Example: three calls from 5550100 on
                // one day leave a single row keyed 5550100-<day>, with F_Count going 1, 2, 3 and
                // F_Time set to the latest call.
                db.execSQL(sql, new Object[]{time, unique});

                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Formats the timestamp in the pattern the String overload parses, so the fraction of a second
     * is dropped.
     */
    public void interceptCall(String phoneNumber, Timestamp tm) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        interceptCall(phoneNumber, sdf.format(tm));
    }

    public void interceptCall(String phoneNumber) {
        // Records the call at the current clock time.
        interceptCall(phoneNumber, new Timestamp(System.currentTimeMillis()));
    }

    /**
     * 被拦截的短信
     */
    public void interceptSMS(String phoneNumber, String content, String time) {
        // Unlike interceptCall, this stores every blocked SMS as its own row, with no merging by
        // day. The single insert runs inside a transaction that is committed when no exception is
        // thrown.
        synchronized (db_lock) {

            db = op.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("F_Content", content);
                values.put("F_Telephone", phoneNumber);
                values.put("F_Time", time);

                db.insert("T_HistorySMS", null, values);

                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    public void interceptSMS(String phoneNumber, String content, Timestamp tm) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the same zero-padded pattern as the other stored times, so findHistorySMS can sort
        // these values correctly as text.
        interceptSMS(phoneNumber, content, sdf.format(tm));
    }

    public void interceptSMS(String phoneNumber, String content) {
        // Records the SMS at the current clock time.
        interceptSMS(phoneNumber, content, new Timestamp(System.currentTimeMillis()));
    }

    /**
     * 被拦截的验证码
     */

    public void interceptVCode(String phoneNumber, String content, String time) {
        // Same shape as interceptSMS but writes to T_HistoryVCODE, the table that findHistoryVCode
        // reads and that deleteVCode, deleteVCodeByDate and clearVCodes remove from.
        synchronized (db_lock) {

            db = op.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("F_Content", content);
                values.put("F_Telephone", phoneNumber);
                values.put("F_Time", time);

                db.insert("T_HistoryVCODE", null, values);

                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    public void interceptVCode(String phoneNumber, String content, Timestamp tm) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formats the timestamp to seconds and passes it to the String overload.
        interceptVCode(phoneNumber, content, sdf.format(tm));
    }

    public void interceptVCode(String phoneNumber, String content) {
        interceptVCode(phoneNumber, content, new Timestamp(System.currentTimeMillis()));
    }

    /**
     * 查询黑白名单中的所有号
     */

    public List<Person> find() {

        // Returns every list entry, white and black, newest first. F_Time strings sort correctly
        // as text because the pattern is zero-padded and runs from year down to second, and SQLite
        // matches the column name F_TIME to F_Time without regard to case. An empty table, or a
        // query that throws, gives an empty list.
        synchronized (db_lock) {
            List<Person> list = new ArrayList<Person>();

            // Opens the writable database even though it only reads, as most readers here do; only
            // getInterceptedCalls asks for a readable one.
            db = op.getWritableDatabase();

            try {
                String orderBy = "F_TIME DESC";
                Cursor cursor = db.query("T_Blacklist", null, null, null, null, null, orderBy);

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("F_Id"));
                    String name = cursor.getString(cursor.getColumnIndex("F_Name"));
                    String telephone = cursor.getString(cursor.getColumnIndex("F_Telephone"));
                    int operator = cursor.getInt(cursor.getColumnIndex("F_Operator"));
                    String time = cursor.getString(cursor.getColumnIndex("F_Time"));

                    Person p = new Person(id, name, telephone, operator, time);
                    list.add(p);
                }

                cursor.close();
            } catch (Exception e) {
            } finally {
                db.close();
            }

            return list;
        }
    }

    /**
     * 根据电话号码查询黑白名单
     */
    public List<Person> find(String _telephone) {

        // Matches F_Telephone by exact text, so a number stored in a different format is not
        // found.
        synchronized (db_lock) {
            List<Person> list = new ArrayList<Person>();

            db = op.getWritableDatabase();

            try {
                String selection = "F_Telephone=?";
                String[] selectionArgs = new String[]{_telephone};
                String orderBy = "F_TIME DESC";
                Cursor cursor = db.query("T_Blacklist", null, selection, selectionArgs, null, null, orderBy);

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("F_Id"));
                    String name = cursor.getString(cursor.getColumnIndex("F_Name"));
                    String telephone = cursor.getString(cursor.getColumnIndex("F_Telephone"));
                    int operator = cursor.getInt(cursor.getColumnIndex("F_Operator"));
                    String time = cursor.getString(cursor.getColumnIndex("F_Time"));

                    Person p = new Person(id, name, telephone, operator, time);
                    list.add(p);
                }

                cursor.close();
            } catch (Exception e) {
            } finally {
                db.close();
            }

            return list;
        }
    }

    /**
     * Returns the entry only when exactly one row matches. No match, or duplicate rows for the
     * same number, gives null.
     */
    public Person findPerson(String _telephone) {
        List<Person> ps = find(_telephone);
        if (ps.size() == 1) {
            return ps.get(0);
        }

        return null;
    }

    /**
     * 查询所有的白名单
     */
    public List<Person> find_white() {
        // Entries whose F_Operator equals 0 count as white; find_black selects the other values.
        synchronized (db_lock) {
            List<Person> list = new ArrayList<Person>();

            db = op.getWritableDatabase();
            try {
                String selection = "F_Operator=?";
                String[] selectionArgs = new String[]{"0"};
                String orderBy = "F_TIME DESC";
                Cursor cursor = db.query("T_Blacklist", null, selection, selectionArgs, null, null, orderBy);

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("F_Id"));
                    String name = cursor.getString(cursor.getColumnIndex("F_Name"));
                    String telephone = cursor.getString(cursor.getColumnIndex("F_Telephone"));
                    int operator = cursor.getInt(cursor.getColumnIndex("F_Operator"));
                    String time = cursor.getString(cursor.getColumnIndex("F_Time"));

                    Person p = new Person(id, name, telephone, operator, time);
                    list.add(p);
                }

                cursor.close();
            } catch (Exception e) {
            } finally {
                db.close();
            }

            return list;
        }
    }

    /**
     * 查询所有的黑名单
     */
    public List<Person> find_black() {
        synchronized (db_lock) {
            List<Person> list = new ArrayList<Person>();

            db = op.getWritableDatabase();
            try {
                // Any operator other than 0 is treated as black. Rows with a NULL F_Operator match
                // neither this query nor the white one, because an SQL comparison with NULL is
                // never true.
                String selection = "F_Operator<>?";
                String[] selectionArgs = new String[]{"0"};
                String orderBy = "F_TIME DESC";
                Cursor cursor = db.query("T_Blacklist", null, selection, selectionArgs, null, null, orderBy);

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("F_Id"));
                    String name = cursor.getString(cursor.getColumnIndex("F_Name"));
                    String telephone = cursor.getString(cursor.getColumnIndex("F_Telephone"));
                    int operator = cursor.getInt(cursor.getColumnIndex("F_Operator"));
                    String time = cursor.getString(cursor.getColumnIndex("F_Time"));

                    Person p = new Person(id, name, telephone, operator, time);
                    list.add(p);
                }

                cursor.close();
            } catch (Exception e) {

            } finally {
                db.close();
            }

            return list;
        }
    }

    /**
     * 查询所有的云
     */
    public List<CloudPerson> findCloud() {
        // Returns all cloud entries in whatever order SQLite yields them, since no ORDER BY is
        // given.
        synchronized (db_lock) {
            List<CloudPerson> list = new ArrayList<CloudPerson>();

            db = op.getWritableDatabase();

            try {
                Cursor cursor = db.query("T_Cloud", null, null, null, null, null, null);

                while (cursor.moveToNext()) {
                    String tag = cursor.getString(cursor.getColumnIndex("F_Tag"));
                    String telephone = cursor.getString(cursor.getColumnIndex("F_Telephone"));
                    int reportNo = cursor.getInt(cursor.getColumnIndex("F_ReportNo"));

                    CloudPerson cp = new CloudPerson(telephone, tag, reportNo);
                    list.add(cp);
                }

                cursor.close();
            } catch (Exception e) {
            } finally {
                db.close();
            }

            return list;
        }
    }

    /**
     * Produces the same day-only text that SQLite's date() returns for an F_Time value, so day
     * bounds can be compared with date(F_Time) as strings.
     */
    public static String dbDate(Date date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(date);
    }

    /**
     * 根据电话号码查询云
     */
    public List<CloudPerson> findCloud(String _telephone) {
        synchronized (db_lock) {
            List<CloudPerson> list = new ArrayList<CloudPerson>();

            db = op.getWritableDatabase();
            try {
                String selection = "F_Telephone=?";
                // The number is first converted with CloudPerson.calcCloudPhoneValue, so the query
                // compares stored F_Telephone values against that derived form rather than the raw
                // number.
                String[] selectionArgs = new String[]{CloudPerson.calcCloudPhoneValue(_telephone)};
                String orderBy = null;
                Cursor cursor = db.query("T_Cloud", null, selection, selectionArgs, null, null, orderBy);

                while (cursor.moveToNext()) {
                    String tag = cursor.getString(cursor.getColumnIndex("F_Tag"));
                    String telephone = cursor.getString(cursor.getColumnIndex("F_Telephone"));
                    int reportNo = cursor.getInt(cursor.getColumnIndex("F_ReportNo"));

                    CloudPerson cp = new CloudPerson(telephone, tag, reportNo);
                    list.add(cp);
                }

                cursor.close();
            } catch (Exception e) {
            } finally {
                db.close();
            }

            return list;
        }
    }

    /**
     * 查询时间段内被拦截的电话信息
     */
    public List<HistoryCall> getInterceptedCalls(Date start, Date end) {
        synchronized (db_lock) {
            List<HistoryCall> list = new ArrayList<HistoryCall>();

            // The only reader here that asks for a readable database; the handle is still closed
            // afterwards.
            db = op.getReadableDatabase();

            try {
                // date(F_Time) reduces each stored time to its day, so the range includes the
                // whole of start's day and excludes end's day. Example: start on day D and end on
                // D+1 return only rows stamped on day D.
                String selection = "date(F_Time) >= ? and date(F_Time) < ?";
                String[] args = {dbDate(start), dbDate(end)};
                String orderBy = "F_TIME DESC";
                Cursor cursor = db.query("T_HistoryPhone", null, selection, args, null, null, orderBy);

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("F_Id"));
                    int count = cursor.getInt(cursor.getColumnIndex("F_Count"));
                    String telephone = cursor.getString(cursor.getColumnIndex("F_Telephone"));
                    String date = cursor.getString(cursor.getColumnIndex("F_Time"));

                    HistoryCall call = new HistoryCall(id, telephone, count, date);
                    list.add(call);
                }

                cursor.close();
            } catch (Exception e) {
            } finally {
                db.close();
            }

            return list;
        }
    }

    public List<HistoryCall> getTodayInterceptedCalls() {
        Date today = new Date();
        Date tomorrow = new Date();
        // 24 * 3600 * 1000 is 86,400,000 ms, one day, which fits in an int. Because dbDate drops
        // the clock part, the pair now and now plus one day returns only calls whose F_Time falls
        // on the current day.
        tomorrow.setTime(tomorrow.getTime() + 24 * 3600 * 1000);
        return getInterceptedCalls(today, tomorrow);
    }

    /**
     * 查询所有的被拦截电话信息
     */
    public List<HistoryCall> findHisoryCall() {
        // Returns every call row, newest first. For rows written by interceptCall, each row is one
        // number on one day, with its accumulated F_Count.
        synchronized (db_lock) {
            List<HistoryCall> list = new ArrayList<HistoryCall>();

            db = op.getWritableDatabase();

            try {
                String orderBy = "F_TIME DESC";
                Cursor cursor = db.query("T_HistoryPhone", null, null, null, null, null, orderBy);

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("F_Id"));
                    int count = cursor.getInt(cursor.getColumnIndex("F_Count"));
                    String telephone = cursor.getString(cursor.getColumnIndex("F_Telephone"));
                    String date = cursor.getString(cursor.getColumnIndex("F_Time"));

                    HistoryCall call = new HistoryCall(id, telephone, count, date);
                    list.add(call);
                }

                cursor.close();
            } catch (Exception e) {
            } finally {
                db.close();
            }

            return list;
        }
    }

    /**
     * 查询所有被拦截的短信信息
     */
    public List<HistorySMS> findHistorySMS() {

        // Returns every blocked SMS row, newest first, each with its full content.
        synchronized (db_lock) {

            List<HistorySMS> list = new ArrayList<HistorySMS>();

            db = op.getWritableDatabase();
            try {
                String orderBy = "F_TIME DESC";
                Cursor cursor = db.query("T_HistorySMS", null, null, null, null, null, orderBy);

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("F_Id"));
                    String telephone = cursor.getString(cursor.getColumnIndex("F_Telephone"));
                    String date = cursor.getString(cursor.getColumnIndex("F_Time"));
                    String content = cursor.getString(cursor.getColumnIndex("F_Content"));

                    HistorySMS sms = new HistorySMS(id, telephone, content, date);

                    list.add(sms);
                }
                cursor.close();
            } catch (Exception e) {
            } finally {
                db.close();
            }

            return list;
        }
    }

    /**
     * 查询所有被拦截的验证码信息
     */
    public List<HistoryVerificationCode> findHistoryVCode() {

        // Returns every row of T_HistoryVCODE, newest first, built the same way as the SMS
        // history.
        synchronized (db_lock) {
            List<HistoryVerificationCode> list = new ArrayList<HistoryVerificationCode>();

            db = op.getWritableDatabase();

            try {
                String orderBy = "F_TIME DESC";
                Cursor cursor = db.query("T_HistoryVCODE", null, null, null, null, null, orderBy);

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("F_Id"));
                    String telephone = cursor.getString(cursor.getColumnIndex("F_Telephone"));
                    String date = cursor.getString(cursor.getColumnIndex("F_Time"));
                    String content = cursor.getString(cursor.getColumnIndex("F_Content"));

                    HistoryVerificationCode code = new HistoryVerificationCode(id, telephone, content, date);

                    list.add(code);
                }

                cursor.close();
            } catch (Exception e) {
            } finally {
                db.close();
            }

            return list;
        }
    }

    /**
     * 删除拉黑名单
     */
    public boolean deleteBlack(int id) {
        // Returns true only when a row with that F_Id was removed; an id that matches nothing
        // gives false.
        synchronized (db_lock) {
            boolean ret = true;
            db = op.getWritableDatabase();
            try {
                String whereClause = "F_Id=?";
                String[] whereArgs = new String[]{String.valueOf(id)};
                int reslut = db.delete("T_Blacklist", whereClause, whereArgs);
                if (reslut > 0) {
                    ret = true;
                } else {
                    ret = false;
                }

            } catch (Exception e) {

            } finally {
                db.close();
            }
            return ret;
        }
    }

    /**
     * 删除被拦截的电话息
     */
    public boolean deleteCall(int id) {
        // Removes one row. For rows written by interceptCall, that row holds a whole day's count
        // for one number, so all calls merged into it go at once.
        synchronized (db_lock) {
            boolean ret = true;
            db = op.getWritableDatabase();
            try {
                String whereClause = "F_Id=?";
                String[] whereArgs = new String[]{String.valueOf(id)};
                int reslut = db.delete("T_HistoryPhone", whereClause, whereArgs);
                if (reslut > 0) {
                    ret = true;
                } else {
                    ret = false;
                }

            } catch (Exception e) {

            } finally {
                db.close();
            }
            return ret;
        }
    }

    public boolean deleteCallByDate(String date) {
        synchronized (db_lock) {
            boolean ret = true;
            db = op.getWritableDatabase();
            try {
                // date must be day-only text, such as dbDate produces. It is compared with
                // DATE(F_Time), so every call row stamped on that day is removed, and the method
                // returns false if the day had none.
                String whereClause = String.format("DATE(%s) = ?", "F_Time");
                String[] whereArgs = new String[] {date};
                int reslut = db.delete("T_HistoryPhone", whereClause, whereArgs);
                if (reslut > 0) {
                    ret = true;
                } else {
                    ret = false;
                }

            } catch (Exception e) {

            } finally {
                db.close();
            }
            return ret;
        }
    }

    /**
     * 删除被拦截的短信
     */
    public boolean deleteSMS(int id) {
        // Returns true only when the SMS row with that F_Id existed and was deleted.
        synchronized (db_lock) {
            boolean ret = true;
            db = op.getWritableDatabase();
            try {
                String whereClause = "F_Id=?";
                String[] whereArgs = new String[]{String.valueOf(id)};
                int reslut = db.delete("T_HistorySMS", whereClause, whereArgs);
                if (reslut > 0) {
                    ret = true;
                } else {
                    ret = false;
                }

            } catch (Exception e) {

            } finally {
                db.close();
            }
            return ret;
        }
    }

    /**
     * 删除验证码信息
     */
    public boolean deleteVCode(int id) {
        // Returns true only when a row with that F_Id was removed from T_HistoryVCODE.
        synchronized (db_lock) {
            boolean ret = true;
            db = op.getWritableDatabase();
            try {
                String whereClause = "F_Id=?";
                String[] whereArgs = new String[]{String.valueOf(id)};
                int reslut = db.delete("T_HistoryVCODE", whereClause, whereArgs);
                if (reslut > 0) {
                    ret = true;
                } else {
                    ret = false;
                }

            } catch (Exception e) {

            } finally {
                db.close();
            }
            return ret;
        }
    }

    public boolean deleteVCodeByDate(String date) {
        synchronized (db_lock) {
            boolean ret = true;
            db = op.getWritableDatabase();
            try {
                // Same day matching as deleteCallByDate, applied to T_HistoryVCODE rows.
                String whereClause = String.format("DATE(%s) = ?", "F_Time");
                String[] whereArgs = new String[] {date};
                int reslut = db.delete("T_HistoryVCODE", whereClause, whereArgs);
                if (reslut > 0) {
                    ret = true;
                } else {
                    ret = false;
                }

            } catch (Exception e) {

            } finally {
                db.close();
            }
            return ret;
        }
    }


    /**
     * 删除被拦截的所有电话
     */

    public void clearCalls() {
        synchronized (db_lock) {
            db = op.getWritableDatabase();

            try {
                // Passing a null where clause deletes every row in the table.
                db.delete("T_HistoryPhone", null, null);
            } catch (Exception e) {

            } finally {
                db.close();
            }
        }
        // The analytics event is sent after the lock is released, and it is sent whether or not
        // the delete succeeded.
        MobclickAgent.onEvent(YibaApplication.getInstance(), "InterceptActivityClearCalls");
    }

    /**
     * 删除被拦截的所有验证码
     */
    public void clearVCodes() {
        synchronized (db_lock) {
            db = op.getWritableDatabase();

            try {
                // A null where clause empties T_HistoryVCODE completely.
                db.delete("T_HistoryVCODE", null, null);
            } catch (Exception e) {

            } finally {

                db.close();
            }
        }
        // As in clearCalls, the event is sent outside the lock regardless of how the delete turned
        // out.
        MobclickAgent.onEvent(YibaApplication.getInstance(), "InterceptActivityClearVCodes");
    }

    public static String now() {
        // Uses the same pattern the intercept methods parse, so a value from now() can be passed
        // to interceptCall(String, String). A new formatter is built on each call because
        // SimpleDateFormat is not thread-safe and this static method runs outside the lock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return formatter.format(date);
    }

}
