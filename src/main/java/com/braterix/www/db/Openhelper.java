/*
 * Opens the app's SQLite database through one lazily created helper and defines every table and
 * column name as a constant. getInstance builds the helper on its first call using the application
 * context; the constructor opens a writable database at once, so onCreate or onUpgrade runs then.
 * Both callbacks hand off to creatTable, which issues CREATE TABLE IF NOT EXISTS for all six
 * tables.
 */
package com.braterix.www.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braterix.www.application.YibaApplication;

public class Openhelper extends SQLiteOpenHelper
{
	/**
	 * Set by getInstance on its first call and returned on every later call; the constructor is
	 * private, so getInstance is the only way to obtain a helper.
	 */
	private static Openhelper m_Instance=null;
	
	//表名称
	public static final String TABLE_CLOUD_NAME      = "T_Cloud";
	public static final String TABLE_BLACKLIST_NAME      = "T_Blacklist";
	public static final String TABLE_PHONE_NAME 	   = "T_HistoryPhone";
	public static final String TABLE_SMS_NAME 	       = "T_HistorySMS";
	public static final String TABLE_VCODE_NAME 	   = "T_HistoryVCODE";
	public static final String TABLE_CONFIG_NAME 	   = "T_Config";
	
	//云通配字段
	public static final String CLOUD_TELEPHONE   = "F_Telephone";
	public static final String CLOUD_REPORT_NO   = "F_ReportNo";
	public static final String CLOUD_TAG 	     = "F_Tag";
	
	//黑名单通配字段
	public static final String BLACK_ID   = "F_Id";
	public static final String BLACK_NAME   = "F_Name";
	public static final String BLACK_TELEPHONE   = "F_Telephone";

	public static final String BLACK_TIME       = "F_Time";
	public static final String BLACK_OPERATOR   = "F_Operator";
	
	//历史通话字段
	public static final String CALL_ID        = "F_Id";
	public static final String CALL_UNIQUE 	  = "F_Unique";
	public static final String CALL_TELEPHONE = "F_Telephone";
	public static final String CALL_COUNT        = "F_Count";
	public static final String CALL_TIME = "F_Time";
	
	//历史短信字段
	public static final String SMS_ID   = "F_Id";
	public static final String SMS_TELEPHONE   = "F_Telephone";
	public static final String SMS_CONTENT 	 = "F_Content";
	public static final String SMS_TIME    = "F_Time";
	
	//配置字段
	public static final String CONFIG_ID   = "F_Id";
	public static final String CONFIG_ITEM   = "F_Item";
	public static final String CONFIG_VALUE = "F_Value";
	
	//历史验证码字段
		public static final String VCODE_ID        = "F_Id";
		public static final String VCODE_TELEPHONE = "F_Telephone";
	public static final String VCODE_CONTENT 	 = "F_Content";
	public static final String VCODE_TIME    = "F_Time";
		
	public static final String DATABASE_NAME 		 = "wifisafe.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases stored with a lower version.
	 */
	public static final int DATABASE_VERSION		 = 2;
	
	public static Openhelper getInstance()
	{
		if(m_Instance==null)
		{
			// Uses the application-wide context from YibaApplication and a null CursorFactory, so
			// the default cursor type is used.
			m_Instance = new Openhelper(YibaApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);  
		}
		return m_Instance;
	}
	
	private Openhelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) 	{  	
		super(context, name, factory, version);
		// Opening here creates or upgrades the file while the helper is being constructed rather
		// than on the first query, so a failure to open surfaces from getInstance.
		getWritableDatabase();
	}
	@Override
	public void onCreate(SQLiteDatabase db) 	{
		creatTable(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Because every statement uses IF NOT EXISTS, an upgrade only adds tables that are absent;
		// existing tables keep their old columns and data.
		creatTable(db);
	}
	
	public static void creatTable(SQLiteDatabase db)
	{
		
		//黑名单表
	     String  backlist_table="CREATE TABLE IF NOT EXISTS "+TABLE_BLACKLIST_NAME+"("+
	                         BLACK_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
	                         BLACK_NAME+" TEXT,"+
	                         BLACK_TELEPHONE+"  TEXT "+" UNIQUE,"+
	                         BLACK_TIME+" TEXT,"+
	                         BLACK_OPERATOR+"  INTEGER"+
	                         ")";
	                       
	    //云表
	    String  cloud_table="CREATE TABLE IF NOT EXISTS "+TABLE_CLOUD_NAME+"("+
	    				    CLOUD_TELEPHONE+" TEXT UNIQUE,"+
	                        CLOUD_REPORT_NO+" INTEGER,"+
	                        CLOUD_TAG+"  TEXT"+
	                        ")";
	    String  history_sms="CREATE TABLE IF NOT EXISTS "+TABLE_SMS_NAME+"("+
							SMS_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
	                        SMS_TELEPHONE+"  TEXT,"+
	                        SMS_CONTENT+"  TEXT,"+
	                        SMS_TIME+" TEXT"+
	                       ")";  
	    
	  String  history_vcode="CREATE TABLE IF NOT EXISTS "+TABLE_VCODE_NAME+"("+
	              VCODE_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
	              VCODE_TELEPHONE+"  TEXT,"+
	              VCODE_CONTENT+"  TEXT,"+
	              VCODE_TIME+" TEXT"+
	             ")";  
	                        
	    String  history_call="CREATE TABLE IF NOT EXISTS "+TABLE_PHONE_NAME+"("+
				CALL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
				CALL_UNIQUE+"  TEXT UNIQUE,"+
                CALL_TELEPHONE+"  TEXT,"+
	            CALL_COUNT+"  TEXT,"+
	            CALL_TIME+" TEXT"+
	           ")";  
	                       
	    String  config_table="CREATE TABLE IF NOT EXISTS "+TABLE_CONFIG_NAME+"("+
	    		            CONFIG_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
	                        CONFIG_ITEM+"  TEXT,"+
	                        CONFIG_VALUE+" TEXT"+

                            ")";  

		// None of the tables refers to another, so the order of these statements does not matter.
		db.execSQL(backlist_table);
		db.execSQL(cloud_table);
		db.execSQL(history_call);
		db.execSQL(history_sms);
		db.execSQL(history_vcode);
		db.execSQL(config_table);
	}
}
