package com.lantavia.extremespeed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantavia.extremespeed.moreoptions.InstalledAppInfo;

import java.util.ArrayList;

/**
 * Wraps one SQLite file with two tables keyed by package name. In ProcessesTable, startupFlag
 * splits the rows into kill entries and startup entries; BackupTable has no flag. Every public
 * method opens the file, does its work and closes it again.
 */
public class FinallyFastDatabase {

	/**
	 * Set by the first getInstance call. It is public, so other code can read or replace it.
	 */
	public static FinallyFastDatabase dbReference = null;

	private final static String DB_NAME = "FinallyFastDatabase";

	// Table Names
	private static final String PROCESSES_TABLE = "ProcessesTable";
	private static final String BACKUP_TABLE = "BackupTable";

	// Column Names
	private static final String PROCESS_PACKAGE = "package";
	private static final String PROCESS_NAME = "processName";
	private static final String STARTUP_FLAG = "startupFlag";

	private SQLiteDatabase database;
	/**
	 * Only the context from the first getInstance call is kept, and it is used for every later
	 * open.
	 */
	private Context context;

	/**
	 * Instantiates a new finally fast database.
	 * 
	 * @param context
	 *            the context
	 */
	private FinallyFastDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Gets the single instance of FinallyFastDatabase.
	 * 
	 * @param context
	 *            the context
	 * @return single instance of FinallyFastDatabase
	 */
	public static FinallyFastDatabase getInstance(Context context) {
		if (dbReference == null) {
			dbReference = new FinallyFastDatabase(context);
		}
		return dbReference;
	}

	/**
	 * Open DB.
	 * 
	 * @return true, if successful
	 */
	private boolean openDB() {
		// Exceptions are printed and returned as false.
		boolean isSuccessful = false;
		try {
			// MODE_PRIVATE keeps the file private to the app. The file is created on first use.
			database = context.openOrCreateDatabase(DB_NAME,
					Context.MODE_PRIVATE, null);
			isSuccessful = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccessful;
	}

	/**
	 * Close DB.
	 */
	void closeDB() {
		// The guard makes a close after a failed open, or a second close, do nothing.
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Create TABLES methods.
	 * 
	 * @return true, if successful
	 */
	private boolean createProcessesTable() {
		// This also opens the database. When it returns true the database is left open, and the
		// caller must close it.
		boolean isSuccessful = false;
		if (openDB()) {
			// package is the primary key, so each package has at most one row and is either a kill
			// entry or a startup entry, never both.
			final String createQuery = "create table if not exists "
					+ PROCESSES_TABLE + "(" + PROCESS_PACKAGE
					+ " text primary key, " + PROCESS_NAME + " text, "
					+ STARTUP_FLAG + " boolean not null" + ")";
			try {
				database.execSQL(createQuery);
				isSuccessful = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccessful;
	}

	/**
	 * All data inserting methods into Tables. common insert method for
	 * ProcessesTable
	 * 
	 * @param killProcesses
	 *            the kill processes
	 */
	public void insertKillProcesses(ArrayList<InstalledAppInfo> killProcesses) {
		// If the table cannot be created nothing is written, but closeDB still runs.
		if (createProcessesTable()) {
			for (InstalledAppInfo eachApplication : killProcesses) {
				ContentValues values = new ContentValues();
				values.put(PROCESS_PACKAGE, eachApplication.getAppPackage());
				values.put(PROCESS_NAME, eachApplication.getAppName());
				// false marks a kill entry. Since replaceOrThrow overwrites on the primary key,
				// this turns an earlier startup row for the same package into a kill row.
				values.put(STARTUP_FLAG, false);
				try {
					if (database.isOpen()) {
						// A row that fails is printed and skipped, and the remaining rows are
						// still written.
						database.replaceOrThrow(PROCESSES_TABLE, null, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		closeDB();
	}

	/**
	 * Gets the kill processes.
	 * 
	 * @param killProcs
	 *            the list the kill processes are added to
	 */
	public void getKillProcesses(ArrayList<InstalledAppInfo> killProcs) {
		if (createProcessesTable()) {
			InstalledAppInfo procData;

			final String[] columns = { PROCESS_PACKAGE, PROCESS_NAME };

			// SQLite stores the boolean as 0 or 1, so =0 selects the rows written by
			// insertKillProcesses.
			final String whereClause = STARTUP_FLAG + "=0";
			final Cursor queryCursor = database.query(PROCESSES_TABLE, columns,
					whereClause, null, null, null, null);

			if (queryCursor != null) {
				// On an empty result, moveToFirst leaves the cursor after the last row, so the
				// loop body never runs.
				queryCursor.moveToFirst();
				while (queryCursor.isAfterLast() == false) {
					procData = new InstalledAppInfo();
					procData.setAppPackage(queryCursor.getString(0));
					procData.setAppName(queryCursor.getString(1));
					queryCursor.moveToNext();

					// Rows are appended to the caller's list, which is not cleared first.
					killProcs.add(procData);
				}
			}
			queryCursor.close();
			closeDB();
		}
	}

	/**
	 * Insert startup processes.
	 * 
	 * @param curStartupProcesses
	 *            the cur startup processes
	 */
	public void insertStartupProcesses(
			ArrayList<InstalledAppInfo> curStartupProcesses) {
		if (createProcessesTable()) {
			for (InstalledAppInfo eachApplication : curStartupProcesses) {
				ContentValues values = new ContentValues();
				values.put(PROCESS_PACKAGE, eachApplication.getAppPackage());
				values.put(PROCESS_NAME, eachApplication.getAppName());
				values.put(STARTUP_FLAG, true);
				try {
					if (database.isOpen()) {
						database.replaceOrThrow(PROCESSES_TABLE, null, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		closeDB();
	}

	/**
	 * Gets the startup processes.
	 * 
	 * @param startupProcs
	 *            the list the startup processes are added to
	 */
	public void getStartupProcesses(ArrayList<InstalledAppInfo> startupProcs) {
		if (createProcessesTable()) {
			InstalledAppInfo procData;

			final String[] columns = { PROCESS_PACKAGE, PROCESS_NAME };

			// =1 selects the rows written by insertStartupProcesses.
			final String whereClause = STARTUP_FLAG + "=1";
			final Cursor queryCursor = database.query(PROCESSES_TABLE, columns,
					whereClause, null, null, null, null);

			if (queryCursor != null) {
				queryCursor.moveToFirst();
				while (queryCursor.isAfterLast() == false) {
					procData = new InstalledAppInfo();
					procData.setAppPackage(queryCursor.getString(0));
					procData.setAppName(queryCursor.getString(1));
					queryCursor.moveToNext();

					startupProcs.add(procData);
				}
			}
			queryCursor.close();
			closeDB();
		}
	}

	/**
	 * Remove a process from the processes table.
	 * 
	 * @param packageName
	 *            the process package name
	 */
	public void removeProcess(String packageName) {
		// This only opens the file and does not create the table. Deleting a package that is not
		// stored removes nothing.
		if (openDB()) {
			// The package is a bound argument, so quotes in a name need no escaping.
			final String query = "DELETE FROM " + PROCESSES_TABLE
					+ " where package=?";
			try {
				database.execSQL(query, new Object[] { packageName });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB();
			}
		}
	}

	/**
	 * BACKUP TABLE OPERATIONS.
	 * 
	 * @return true, if successful
	 */
	private boolean createBackupTable() {
		boolean isSuccessful = false;
		if (openDB()) {
			// Same key as ProcessesTable. A package can be listed here and in ProcessesTable at
			// the same time.
			final String createQuery = "create table if not exists "
					+ BACKUP_TABLE + "(" + PROCESS_PACKAGE
					+ " text primary key, " + PROCESS_NAME + " text" + ")";
			try {
				database.execSQL(createQuery);
				isSuccessful = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccessful;
	}

	/**
	 * All data inserting methods into Tables. common insert method for
	 * BackupTable
	 * 
	 * @param backupProcesses
	 *            the backed-up apps
	 */
	public void insertBackupProcesses(ArrayList<InstalledAppInfo> backupProcesses) {
		if (createBackupTable()) {
			for (InstalledAppInfo eachApplication : backupProcesses) {
				ContentValues values = new ContentValues();
				values.put(PROCESS_PACKAGE, eachApplication.getAppPackage());
				values.put(PROCESS_NAME, eachApplication.getAppName());
				try {
					if (database.isOpen()) {
						database.replaceOrThrow(BACKUP_TABLE, null, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		closeDB();
	}

	/**
	 * Gets the backup processes.
	 * 
	 * @param backupProcs
	 *            the list the backup processes are added to
	 */
	public void getBackupProcesses(ArrayList<InstalledAppInfo> backupProcs) {
		if (createBackupTable()) {
			InstalledAppInfo procData;

			final String[] columns = { PROCESS_PACKAGE, PROCESS_NAME };

			// No where clause, so every backup row is returned.
			final Cursor queryCursor = database.query(BACKUP_TABLE, columns,
					null, null, null, null, null);

			if (queryCursor != null) {
				queryCursor.moveToFirst();
				while (queryCursor.isAfterLast() == false) {
					procData = new InstalledAppInfo();
					procData.setAppPackage(queryCursor.getString(0));
					procData.setAppName(queryCursor.getString(1));
					queryCursor.moveToNext();

					backupProcs.add(procData);
				}
			}
			queryCursor.close();
			closeDB();
		}
	}

	/**
	 * Removes the backup process from table.
	 * 
	 * @param packageName
	 *            the package name
	 */
	public void removeBackupProcess(String packageName) {
		if (openDB()) {
			final String query = "DELETE FROM " + BACKUP_TABLE
					+ " where package=?";
			try {
				database.execSQL(query, new Object[] { packageName });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB();
			}
		}
	}
}
