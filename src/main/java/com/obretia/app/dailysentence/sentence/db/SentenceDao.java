/*
 * Stores sentences in a local SQLite table, hj_history, and answers lookups by language, date and
 * type. A nested open-helper creates the table. The writable database it opens is kept in a static
 * field, so every SentenceDao shares the connection opened by the first instance. insert, update
 * and saveOrUpdate write whole rows, and the queries map rows back through readSentence by column
 * position. syncPending sends rows flagged _update=1 to SentenceClient and then flags them 2.
 */
package com.obretia.app.dailysentence.sentence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.SentenceClient;
import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.util.SentenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SentenceDao
{

	private final Context context;

	/**
	 * Shared by all instances. open() creates it only while it is still null, and release() leaves
	 * it open.
	 */
	private static SQLiteDatabase database = null;
	/**
	 * Set only on the instance that actually opened the database; every other instance leaves it
	 * null.
	 */
	private SentenceDbHelper helper;

	public SentenceDao(Context context)
	{
		this.context = context;
		open();
	}

	// --------------------------------------------------------------------------------------------
	private Sentence readSentence(Cursor cursor)
	{
		Sentence sentence = new Sentence();
		sentence.setSid(cursor.getInt(0));
		sentence.setSentenceText(cursor.getString(1));
		sentence.setTransText(cursor.getString(2));
		sentence.setAudio(cursor.getString(3));
		sentence.setReader(cursor.getString(4));
		sentence.setReaderId(cursor.getString(5));
		sentence.setCreator(cursor.getString(6));
		sentence.setCreatorId(cursor.getString(7));
		sentence.setSentencePoint(cursor.getString(8));
		sentence.setStatus(cursor.getInt(9));
		sentence.setType(cursor.getInt(10));
		sentence.setOrder(cursor.getInt(11));
		sentence.setPubdate(cursor.getString(13));
		sentence.setLangs(cursor.getString(14));
		sentence.setTime(cursor.getInt(15));
		sentence.setUpdate(cursor.getInt(16));
		
		return sentence;
	}

	// opens the database
	public SentenceDao open() 
	{
		try
		{
			// Only the first successful call across all instances opens the database. An exception
			// here is swallowed, and database stays null.
			if (database == null)
			{
				helper = new SentenceDbHelper(context);
				database = helper.getWritableDatabase();
			}
		}
		catch (Exception e)
		{

		}

		return this;
	}

	public void release()
	{
	}

	public void insert(Sentence sentence) 
	{
		ContentValues content = new ContentValues();
		content.put("sid", sentence.getSid());
		content.put("sentenceText", sentence.getSentenceText());
		content.put("transText", sentence.getTransText());
		content.put("audio", sentence.getAudio());
		content.put("reader", sentence.getReader());
		content.put("readerID", sentence.getReaderId());
		content.put("creator", sentence.getCreator());
		content.put("creatorID", sentence.getCreatorId());
		content.put("sentencePoint", sentence.getSentencePoint());
		content.put("_order", sentence.getOrder());
		content.put("langs", sentence.getLangs());
		String date = sentence.getPubdate();
		// Dashes are stripped, so a yyyy-MM-dd value is stored as yyyyMMdd. The date queries
		// compare pubdate as given, so callers must use the dashless form for a match.
		date = date != null ? date.replace("-", "") : date;
		content.put("pubdate", date);
		// usercount is not taken from the sentence; both insert and update write -1.
		content.put("usercount", "-1");
		content.put("_type", sentence.getType());
		content.put("status", sentence.getStatus());
		content.put("langs", sentence.getLangs());
		content.put("_update", sentence.getUpdate());
		content.put("_time", sentence.getTime());
		// SQLiteDatabase.insert returns -1 and leaves the table unchanged when the sid already
		// exists. saveOrUpdate checks for an existing row first to avoid this.
		database.insert("hj_history", null, content);
	}

	public int count() 
	{
		// Counts rows of every language by loading a full cursor.
		String query = "select * from hj_history ";
		Cursor cursor = database.rawQuery(query, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public Sentence getRandomSentence(String langs)
	{
		String query = "select * from hj_history where langs=?";
		query += " and _type=1";
		Logger.log("___________/随机查询6六条试玩数据______________" + query);
		Cursor cursor = database.rawQuery(query, new String[]
		{ String.valueOf(langs) });
		int number = cursor.getCount();
		// Picks a uniform random row: with 6 matching rows, Math.random() in [0,1) times 6
		// truncates to an index from 0 to 5. With no rows the index is 0, the move fails, and the
		// guard below returns null without reading.
		int index = (int) (Math.random() * number);
		cursor.moveToPosition(index);
		Logger.log("___________/随机查询6六条试玩数据______________" + number + "____" + index);

		Sentence sentence = number > 0 ? readSentence(cursor) : null;
		cursor.close();
		Logger.log("_____随机查询6六条试玩数据返回的句子：______" + sentence);

		return sentence;
	}

	/**
	 * 优先返回制定日期的句子，没有的话，如果其他分类中有句子，则随机返回一条，如果没有，则随机返回六条详解中的一条
	 **/
	public Sentence getSentenceByDate(String langs, String pubdate)
	{

		// A null date falls back to the SentenceUtils today string, which is compared directly
		// with the stored pubdate.
		pubdate = pubdate == null ? SentenceUtils.getTodayDateString() : pubdate;
		String query0 = "select * from hj_history where langs=? and pubdate=?";

		Cursor cursor0 = database.rawQuery(query0, new String[]
		{ String.valueOf(langs), String.valueOf(pubdate) });
		int number0 = cursor0.getCount();
		Sentence sentence = null;
		if (number0 > 0)
		{
			// If several rows share the date, the first one SQLite returns is used; no order is
			// specified.
			cursor0.moveToFirst();
			sentence = readSentence(cursor0);
			cursor0.close();
		}
		else
		{
			cursor0.close();
			String query1 = "select * from hj_history where langs=?";
			query1 += " and _type!=1";
			Cursor cursor1 = database.rawQuery(query1, new String[]
			{ String.valueOf(langs) });
			int number1 = cursor1.getCount();
			if (number1 > 0)
			{
				// A random index over the non-type-1 rows; for example, 3 rows give an index from
				// 0 to 2.
				int index1 = (int) (Math.random() * number1);
				cursor1.moveToPosition(index1);

				sentence = readSentence(cursor1);
				cursor1.close();
			}
			else
			{ // 则随机返回六条详解中的一条
				cursor1.close();

				String query2 = "select * from hj_history where langs=?";
				query2 += " and _type=1";

				Cursor cursor2 = database.rawQuery(query2, new String[]
				{ String.valueOf(langs) });
				int number2 = cursor2.getCount();

				int index2 = (int) (Math.random() * number2);
				cursor2.moveToPosition(index2);

				// Returns null only when the language has no rows at all in any of the three
				// queries.
				sentence = number2 > 0 ? readSentence(cursor2) : null;
				cursor2.close();
			}
		}
		return sentence;
	}

	/**
	 * 按照句子类型返回对应的句子
	 * 
	 */
	public List<Sentence> getSentencesByType(String langs, int type)
	{
		List<Sentence> sentences = new ArrayList<Sentence>();

		String query = "select * from hj_history where langs=?";
		// The type is concatenated in as an int, so only langs is a bound parameter. Because
		// pubdate is stored as yyyyMMdd text, descending text order is also newest-date-first.
		query += " and  _type=" + type + " order by pubdate desc";

		Logger.log("获取分类时没有网络，于是乎读取数据库 sql语句是：" + query);

		Cursor cursor = database.rawQuery(query, new String[]
		{ String.valueOf(langs) });
		// On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop is skipped
		// and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			sentences.add(readSentence(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return sentences;

	}

	/**
	 * 查询 status!=-1 且 _type!=1 的句子
	 * 
	 */
	public List<Sentence> getSentencesNotOfType(String langs)
	{
		List<Sentence> sentences = new ArrayList<Sentence>();
		// Rows still at status -1, which are the only ones updateStatus can change, are excluded,
		// along with all type-1 rows.
		String query = "select * from hj_history where langs=? and status!=-1 and " + " _type!=1 order by pubdate desc";
		Cursor cursor = database.rawQuery(query, new String[]
		{ String.valueOf(langs) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			sentences.add(readSentence(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return sentences;

	}

	public void update(Sentence sentence) 
	{
		ContentValues content = new ContentValues();
		content.put("sid", sentence.getSid());
		content.put("sentenceText", sentence.getSentenceText());
		content.put("transText", sentence.getTransText());
		content.put("audio", sentence.getAudio());
		content.put("reader", sentence.getReader());
		content.put("readerID", sentence.getReaderId());
		content.put("creator", sentence.getCreator());
		content.put("creatorID", sentence.getCreatorId());
		content.put("sentencePoint", sentence.getSentencePoint());
		content.put("_order", sentence.getOrder());
		content.put("langs", sentence.getLangs());
		String date = sentence.getPubdate();
		date = date != null ? date.replace("-", "") : date;
		content.put("pubdate", date);
		content.put("usercount", "-1");
		content.put("_type", sentence.getType());
		content.put("status", sentence.getStatus());
		content.put("langs", sentence.getLangs());
		content.put("_update", sentence.getUpdate());
		content.put("_time", sentence.getTime());
		// Matches on the primary key, so at most one row changes; nothing happens if the sid is
		// absent.
		database.update("hj_history", content, "sid=?", new String[]
		{ String.valueOf(sentence.getSid()) });
	}

	public boolean saveOrUpdate(Sentence sentence)
	{
		// Returns true when an existing row was updated and false when a new one was inserted.
		String query = "select * from hj_history where sid=" + sentence.getSid();
		Cursor cursor = database.rawQuery(query, null);
		if (cursor.getCount() > 0)
		{
			update(sentence);
			cursor.close();
			return true;
		}
		else
		{
			insert(sentence);
			cursor.close();
			return false;
		}
	}

	public void updateStatus(int sid, long usertime, int status, int upload)
	{

		ContentValues content = new ContentValues();
		content.put("status", status);
		content.put("_update", upload);
		content.put("_time", usertime);

		// The status=-1 condition makes this a one-time change: once a row's status holds any
		// other value, later calls match nothing and leave it alone.
		database.update("hj_history", content, "sid=? and status=?", new String[]
		{ String.valueOf(sid), "-1" });
	}

	// 开始上传所有需要上传的数据进行同步
	public void syncPending(final int userId, final String username, final String userpwd)
	{
		// _update is a sync flag where 1 means pending. Each row is set to 2 right after sync is
		// called for it, so it is not sent again on the next run.
		String query = "select sid,_time,status from hj_history where _update=1";
		Cursor cursor = database.rawQuery(query, null);
		int number = cursor.getCount();
		if (number > 0)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				// The column order follows the select above: sid at 0, _time at 1, status at 2.
				SentenceClient.getInstance().sync(cursor.getInt(0), userId, username, userpwd, cursor.getInt(1), cursor.getInt(2));
				query = "Update hj_history set _update=2 where sid=" + cursor.getInt(0);
				database.execSQL(query);

				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	private static class SentenceDbHelper extends SQLiteOpenHelper
	{
		SentenceDbHelper(Context context)
		{
			// Schema version 8; opening a database stored with a lower version runs onUpgrade.
			super(context, "sentence.db", null, 8);

		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("create table if not exists hj_history (sid integer primary key, " + "sentenceText text , " + "transText text , " + "audio text , " + "reader text, " + "readerID text, " + "creator text,"
					+ "creatorID text," + "sentencePoint text ," + "status integer," + "_type integer," + "_order integer," + "usercount integer," + "pubdate text ," + "langs text ," + "_time int ,"
					+ "_update int " + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		 
			// The upgrade deletes every row but keeps the existing table and its columns. The
			// create statement that follows only takes effect if the table is missing.
			String drop = "delete from  hj_history;";
			db.execSQL(drop);
			db.execSQL("create table if not exists hj_history (sid integer primary key, " + "sentenceText text , " + "transText text , " + "audio text , " + "reader text, " + "readerID text, " + "creator text,"
					+ "creatorID text," + "sentencePoint text ," + "status integer," + "_type integer," + "_order integer," + "usercount integer," + "pubdate text ," + "langs text ," + "_time int ,"
					+ "_update int " + ");");
		}
	}

}
