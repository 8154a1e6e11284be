/*
 * Stores daily sentences in one SQLite table, and every adapter instance shares one static
 * database handle, opened by the constructor. insertOrUpdateStence writes rows, choosing insert or
 * update by sid. The read methods then pick a sentence for a language and date, list collected or
 * categorised sentences, or pick a random trial sentence. Favourite changes are flagged with
 * _update=1; syncServer sends those rows to the server and flags them 2. Every read turns rows
 * into Sentence objects through cursorToSen, which relies on the column order of the create
 * statement.
 */
package com.obretia.app.dailysentence.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obretia.app.dailysentence.data.SentenceData;
import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HJDbAdapter {
	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "sentence.db";
	/**
	 * 表名
	 */
	private static final String TABLE_NAME = "hj_history";
	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 8;
	/**
	 * sid is the integer primary key. insertOrUpdateStence checks for it first, because a plain
	 * insert with an existing sid adds no row.
	 */
	public static final String KEY_ID = "sid";// 句子号
	private static final String KEY_SENTENCETEXT = "sentenceText";// 句子的内容
	private static final String KEY_TRANSTEXT = "transText";// 翻译
	private static final String KEY_AUDIO = "audio";// 音频地址
	private static final String KEY_READER = "reader";// 朗读者
	private static final String KEY_READERID = "readerID";// 朗读者id
	private static final String KEY_CREATOR = "creator";// 编辑
	private static final String KEY_CREATORID = "creatorID";// 编辑
	private static final String KEY_SENTENCEPOINT = "sentencePoint";// 句子语法知识点
	/**
	 * -1 means not collected. queryHistory skips such rows, and updateStenceByStatus only changes
	 * rows still at -1.
	 */
	private static final String KEY_STATUS = "status";// 收藏状态
	private static final String KEY_ORDER = "_order";// 顺序
	/**
	 * Type 1 marks trial sentences. query uses them only as a last resort, and queryTry returns
	 * only these.
	 */
	private static final String KEY_TYPE = "_type";// 类型
	/**
	 * 1 means a change waits to be sent by syncServer; 2 means it has been sent.
	 */
	private static final String KEY_UPDATE = "_update";// 更新状态
	private static final String KEY_TIME = "_time";// 用户最后收藏时间
	private static final String KEY_LANGS = "langs";// 当前语言

	private static final String KEY_USERCOUNT = "usercount";// 收藏人数
	/**
	 * Stored with hyphens removed, so date lookups in query must use the same form.
	 */
	private static final String KEY_PUBDATE = "pubdate";// 当前语言发布的日期

	/**
	 * 创建表语句
	 */
	private static final String DATABASE_CREATE = "create table if not exists "
			+ TABLE_NAME + " (" + KEY_ID + " integer primary key, "
			+ KEY_SENTENCETEXT + " text , " + KEY_TRANSTEXT + " text , "
			+ KEY_AUDIO + " text , " + KEY_READER + " text, " + KEY_READERID
			+ " text, " + KEY_CREATOR + " text," + KEY_CREATORID + " text,"
			+ KEY_SENTENCEPOINT + " text ," + KEY_STATUS + " integer," + KEY_TYPE
			+ " integer," + KEY_ORDER + " integer," + KEY_USERCOUNT
			+ " integer," + KEY_PUBDATE + " text ," + KEY_LANGS + " text ,"
			+ KEY_TIME + " int ," + KEY_UPDATE + " int" + " );";

	/**
	 * 删除表语句
	 */
	private static final String DATABASE_DELETE = "delete from  " + TABLE_NAME
			+ ";";

	private final Context context;
	/**
	 * Static, so the first adapter that opens successfully supplies the handle for all later ones,
	 * whatever context they pass.
	 */
	private static SQLiteDatabase db = null;
	private DatabaseHelper dbHelper;

	public HJDbAdapter(Context ctx) {
		this.context = ctx;
		open();
	}

	/**
	 * 打开数据库，返回数据库对象
	 * 
	 * @throws SQLException
	 * @return HJDbAdapter
	 */
	public HJDbAdapter open() throws SQLException {
		// If opening throws, the exception is dropped and db keeps its previous value.
		try {
			if (db == null) {
				dbHelper = new DatabaseHelper(context);
				db = dbHelper.getWritableDatabase();
			}
		} catch (Exception e) {

		}
		return this;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
	}

	/**
	 * 同步服务器
	 * 
	 * @param userId
	 * @param userName
	 * @param userpwd
	 */
	public void syncServer(int userId, String userName, String userpwd) {
		// Sends every pending row to the server through SentenceData.updateSentence (sid, time,
		// status). Each row is then marked 2, so the next sync skips it.
		String sqlString = "select sid,_time,status from " + TABLE_NAME
				+ " where _update=1";
		Cursor c = db.rawQuery(sqlString, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				SentenceData.getInstance().updateSentence(c.getInt(0), userId,
						userName, userpwd, c.getInt(1), c.getInt(2));
				String sql = "Update " + TABLE_NAME
						+ " set _update=2 where sid=" + c.getInt(0);
				db.execSQL(sql);
				c.moveToNext();
			}
		}
		c.close();
		
	}

	/**
	 * 查询数量
	 * 
	 * @return
	 */
	public int getCount() {
		// Counts rows of every language and type.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " ", null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 删除第sid个句子
	 * 
	 * @param sid
	 */
	public void delete(int sid) {
		String sql = "delete from " + TABLE_NAME + " where sid=" + sid;
		db.execSQL(sql);
	}

	/**
	 * 插入句子structure sentence对象
	 * 
	 * @param data
	 */
	public void insertStence(Sentence data) {
		// For example, a pubdate of "2014-03-05" is stored as "20140305". A null pubdate is stored
		// as null.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, data.getSid());
		initialValues.put(KEY_SENTENCETEXT, data.getSentenceText());
		initialValues.put(KEY_TRANSTEXT, data.getTransText());
		initialValues.put(KEY_AUDIO, data.getAudio());
		initialValues.put(KEY_READER, data.getReader());
		initialValues.put(KEY_READERID, data.getSpearkID());
		initialValues.put(KEY_CREATOR, data.getCreator());
		initialValues.put(KEY_CREATORID, data.getCreatorID());
		initialValues.put(KEY_SENTENCEPOINT, data.getSentencePoint());
		initialValues.put(KEY_ORDER, data.getOrder());
		initialValues.put(KEY_LANGS, data.getLangs());
		String date = data.getPubdate();
		if (date != null) {
			date = date.replace("-", "");
		}
		initialValues.put(KEY_PUBDATE, date);
		// Every insert and update resets usercount to -1, whatever the Sentence holds.
		initialValues.put(KEY_USERCOUNT, "-1");// 默认为-1
		initialValues.put(KEY_TYPE, data.getType());
		initialValues.put(KEY_STATUS, data.getStatus());
		initialValues.put(KEY_LANGS, data.getLangs());
		initialValues.put(KEY_UPDATE, data.getUpdate());
		initialValues.put(KEY_TIME, data.getTime());
		db.insert(TABLE_NAME, null, initialValues);
	}

	/**
	 * 更新句子structure sentence
	 * 
	 * @param data
	 */
	public void updateStence(Sentence data) {
		// Writes the same fields as insertStence to the row whose sid matches. When no row has
		// that sid, nothing changes.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, data.getSid());
		initialValues.put(KEY_SENTENCETEXT, data.getSentenceText());
		initialValues.put(KEY_TRANSTEXT, data.getTransText());
		initialValues.put(KEY_AUDIO, data.getAudio());
		initialValues.put(KEY_READER, data.getReader());
		initialValues.put(KEY_READERID, data.getSpearkID());
		initialValues.put(KEY_CREATOR, data.getCreator());
		initialValues.put(KEY_CREATORID, data.getCreatorID());
		initialValues.put(KEY_SENTENCEPOINT, data.getSentencePoint());
		initialValues.put(KEY_ORDER, data.getOrder());
		initialValues.put(KEY_LANGS, data.getLangs());
		String date = data.getPubdate();
		if (date != null) {
			date = date.replace("-", "");
		}
		initialValues.put(KEY_PUBDATE, date);
		initialValues.put(KEY_USERCOUNT, "-1");// 默认为-1
		initialValues.put(KEY_TYPE, data.getType());
		initialValues.put(KEY_STATUS, data.getStatus());
		initialValues.put(KEY_LANGS, data.getLangs());
		initialValues.put(KEY_UPDATE, data.getUpdate());
		initialValues.put(KEY_TIME, data.getTime());
		// 更新参数
		String where = KEY_ID + "=?";
		String[] selectArgs = new String[] { String.valueOf(data.getSid()) };
		db.update(TABLE_NAME, initialValues, where, selectArgs);
	}

	/**
	 * 插入或者更新句子数据库
	 * 
	 * @param sen
	 * @return 已存在并被更新时为true，新插入时为false
	 */
	public boolean insertOrUpdateStence(Sentence sen) {
		// Returns true when an existing row was updated and false when a new row was inserted.
		String sqlString = "select * from " + TABLE_NAME + " where " + KEY_ID
				+ "=" + sen.getSid();
		Cursor cursor = db.rawQuery(sqlString, null);
		boolean _0r1 = false;
		if (cursor.getCount() > 0) {
			updateStence(sen);
			_0r1 = true;
			cursor.close();
		} else {
			insertStence(sen);
			_0r1 = false;
			cursor.close();
		}
		return _0r1;
	}

	/**
	 * 根据langs查询句子：先查指定日期（默认今天）的句子；没有则随机取一条非试玩句子；
	 * 仍没有则随机取一条试玩句子。
	 * 
	 * @param langage
	 * @return
	 */
	public Sentence query(String langage, String date) {
		// Tries three steps and stops at the first that finds a row: the sentence for this
		// language and date, then a random non-trial sentence, then a random trial sentence. A
		// null date means the date from Utils.getNowDate().
		String sqlString = "select * from " + TABLE_NAME + " where " + KEY_LANGS
				+ "=? and " + KEY_PUBDATE + "=?";
		Cursor c = db.rawQuery(sqlString, new String[] { String.valueOf(langage),
				String.valueOf(date == null ? Utils.getNowDate() : date) });
		Sentence sen = null;
		if (c.getCount() > 0) {// 今天有数据
			// If several rows share the date, the first one the cursor returns is used.
			c.moveToFirst();
			sen = cursorToSen(c);
			c.close();
		} else {
			c.close();
			sqlString = "select * from " + TABLE_NAME + " where " + KEY_LANGS
					+ "=? and " + KEY_TYPE + "!=1";// 正常句子
			c = db.rawQuery(sqlString, new String[] { String.valueOf(langage) });
			if (c.getCount() > 0) {
				int count = c.getCount();
				// Math.random() is in [0,1). With 5 rows, the index ranges from 0 to 4.
				int position = (int) (Math.random() * count);// 编号
				c.moveToPosition(position);
				sen = cursorToSen(c);
				c.close();
			} else {// 获取只有试玩类型的句子--可以多条
				c.close();
				sqlString = "select * from " + TABLE_NAME + " where "
						+ KEY_LANGS + "=? and " + KEY_TYPE
						+ "=1";
				c = db.rawQuery(sqlString, new String[] { String.valueOf(langage) });
				int count = c.getCount();
				if (count > 0) {
					int position = (int) (Math.random() * count);// 编号
					c.moveToPosition(position);
					sen = cursorToSen(c);
				}
				c.close();
			}

		}
		// Null only when the language has no rows at all.
		return sen;
	}

	/**
	 * 数据库Cursor对象转化成Sentence对象
	 * 
	 * @param c
	 * @return
	 */
	private Sentence cursorToSen(Cursor c) {
		// Reads by position. Index 12 (usercount) is skipped, so the returned Sentence never
		// carries it.
		Sentence sen = new Sentence();
		sen.setSid(c.getInt(0));
		sen.setSentenceText(c.getString(1));
		sen.setTransText(c.getString(2));
		sen.setAudio(c.getString(3));
		sen.setReader(c.getString(4));
		sen.setSpearkID(c.getString(5));
		sen.setCreator(c.getString(6));
		sen.setCreatorID(c.getString(7));
		sen.setSentencePoint(c.getString(8));
		sen.setStatus(c.getInt(9));
		sen.setType(c.getInt(10));
		sen.setOrder(c.getInt(11));
		sen.setPubdate(c.getString(13));
		sen.setLangs(c.getString(14));
		sen.setTime(c.getInt(15));
		sen.setUpdate(c.getInt(16));
		return sen;
	}

	/**
	 * 获取试玩的句子，由于有多张试玩的句子，每次返回都将随机返回
	 * 
	 * @param langage
	 * @return
	 */
	public Sentence queryTry(String langage) {
		Sentence sen = null;
		String sqlString = "select * from " + TABLE_NAME + " where " + KEY_LANGS
				+ "=? and " + KEY_TYPE + "=1";
		Logger.info("___________/随机查询6六条试玩数据______________"
				+ sqlString);
		Cursor c = db.rawQuery(sqlString, new String[] { String.valueOf(langage) });
		// With no rows, position is 0 and moveToPosition fails. The cursor is only read after
		// count is checked.
		int count = c.getCount();
		int position = (int) (Math.random() * count);// 编号
		c.moveToPosition(position);
		Logger.info("___________/随机查询6六条试玩数据______________" + count + "____"
				+ position);
		if (count > 0) {
			sen = cursorToSen(c);
		}
		c.close();
		Logger.info("_____随机查询6六条试玩数据返回的句子：______"
				+ sen);
		return sen;
	}

	/**
	 * 更新第sid个未收藏（status为-1）句子的收藏状态、更新标志和时间
	 * 
	 * @param sid
	 */
	public void updateStenceByStatus(int sid, long usertime, int status,
			int update) {
		// Changes only the row with this sid whose status is still -1. A row already collected, or
		// a missing sid, is left untouched.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_STATUS, status);
		initialValues.put(KEY_UPDATE, update);
		initialValues.put(KEY_TIME, usertime);
		String where = KEY_ID + "=? and  " + KEY_STATUS + "=?";
		String[] selectArgs = new String[] { String.valueOf(sid), "-1" };
		db.update(TABLE_NAME, initialValues, where, selectArgs);
	}

	/**
	 * 获取收藏历史纪录，status==-1 和试玩类型的都是排除掉的，按发布日期倒序
	 * 
	 * @return
	 */
	public List<Sentence> queryHistory(String lang) {
		// Returns collected non-trial sentences of one language, sorted by the text pubdate
		// column, newest first ("20140305" before "20140228").
		List<Sentence> list = new ArrayList<Sentence>();
		String sqlString = "select * from " + TABLE_NAME + " where "
				+ KEY_LANGS + "=?" + " and " + KEY_STATUS + "!=-1" +" and  " + KEY_TYPE + "!=1 order by " + KEY_PUBDATE
				+ " desc";
		Cursor c = db.rawQuery(sqlString, new String[] { String.valueOf(lang) });
		// On an empty result, moveToFirst fails and isAfterLast is true, so an empty list is
		// returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Sentence sen = cursorToSen(c);
			list.add(sen);
			c.moveToNext();
		}
		c.close();
		return list;
	}

	/**
	 * Creates the table on first use and rebuilds it through onUpgrade when DATABASE_VERSION
	 * rises.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Removes every row and keeps the table. The create statement only acts when the table
			// is missing, so the column layout stays as it was.
			db.execSQL(DATABASE_DELETE);
			db.execSQL(DATABASE_CREATE);
		}
	}

	/**
	 * 获取分类列表
	 * 
	 * @param lang
	 * @param type
	 * @return
	 */
	public List<Sentence> queryClassify(String lang, int type) {
		List<Sentence> list = new ArrayList<Sentence>();
		// type is joined into the SQL as an int, and lang is bound as a parameter. Results come
		// newest pubdate first and may be empty.
		String sqlString = "select * from " + TABLE_NAME + " where "
				+ KEY_LANGS + "=?" + " and  " + KEY_TYPE
				+ "=" + type + " order by " + KEY_PUBDATE + " desc";
		Logger.info("获取分类时没有网络，于是乎读取数据库 sql语句是："+sqlString);
		Cursor c = db.rawQuery(sqlString, new String[] { String.valueOf(lang) });
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Sentence sen = cursorToSen(c);
			list.add(sen);
			c.moveToNext();
		}
		c.close();
		return list;
	}
}
