/*
 * Creates and versions the SQLite file that holds one row per app download in the records table.
 * The table carries three state/time pairs (init, pre, current), tracking and install URLs, the
 * package name, the APK name and the download id, with indexes on download_id and pkg for the
 * lookups made by DownloadDbManager.
 */
package com.veltatra.client.ads.internals.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
	private final static String TB_RECORDS_NAME = "records";
	private final static String DATABASE_NAME = "appdownload.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
	 * file.
	 */
	private final static int DATABASE_VERSION = 1;

	public DownloadDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table and both indexes are built into one SQL string joined by semicolons; execSQL
		// runs one statement, so each is passed on its own.
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(TB_RECORDS_NAME).append("(")
				.append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("download_id INTEGER,")
				.append("init_state INTEGER,")
				.append("init_time INTEGER,")
				.append("pre_state INTEGER,")
				.append("pre_time INTEGER,")
				.append("current_state INTEGER,")
				.append("current_time INTEGER,")
				.append("video_key TEXT,")
				.append("act_url TEXT,")
				.append("install_url TEXT,")
				.append("download_complete TEXT,")
				.append("install_begin TEXT,")
				.append("uninstall_url TEXT,")
				.append("pkg TEXT,")
				.append("apkName TEXT,")
				.append("download_url TEXT)").append(";");

		sql.append("CREATE INDEX index_download_id ON ")
				.append(TB_RECORDS_NAME).append("(download_id)").append(";");
		sql.append("CREATE INDEX index_pkg ON ").append(TB_RECORDS_NAME)
				.append("(pkg)").append(";");
		// String.split drops the empty string after the final semicolon, so exactly three
		// statements reach execSQL: the table and the two indexes.
		for (String statement : sql.toString().split(";")) {
			db.execSQL(statement);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change reruns the same create statements on the existing database; nothing
		// is dropped or migrated first.
		onCreate(db);
	}

}
