/*
 * Creates and migrates the SQLite schema for ads, filters, search criteria and search results.
 * onCreate builds the version-4 schema directly, while onUpgrade replays, inside one transaction,
 * only the steps a database at an older version lacks, using private helpers whose statements
 * match those in onCreate.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Diese Klasse ist dafür verantwortlich, die Datenbank zu aktualisieren, wenn sie geöffnet wird.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context){
		// A database stored at version 1, 2 or 3 is passed to onUpgrade with that number as
		// oldVersion.
		super(context, "adDB", null, 4);
		
	}//ctor
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//die Tabellen werden erstellt, existiert die Datenbank noch nicht

		db.execSQL("CREATE TABLE ads (" +
				"id INTEGER PRIMARY KEY, scId INTEGER, adUrl TEXT, distance TEXT, hasRead INTEGER, highestBid TEXT, isFavorite INTEGER, isTracking INTEGER, imageUrl TEXT, notification INTEGER, content TEXT, place TEXT, price TEXT, since TEXT, status TEXT," +
				" title TEXT, updateFrequency INTEGER" +
				", FOREIGN KEY (scId) REFERENCES searchCriteria (id) " +
				");");
		// filters and ads reference searchCriteria before it is created; SQLite accepts this
		// because foreign key targets are resolved only when enforced.
		db.execSQL("CREATE TABLE filters (id INTEGER PRIMARY KEY AUTOINCREMENT, scId INTEGER, data TEXT" +
				", FOREIGN KEY (scId) REFERENCES searchCriteria (id) )");

		db.execSQL("CREATE TABLE searchCriteria (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, categoryId INTEGER, contains TEXT," +
				" distance INTEGER, " +
				"hasSearchOnTitleAndDescription INTEGER, minPrice INTEGER, maxPrice INTEGER, notification INTEGER, place TEXT," +
				" updateFrequency INTEGER, zipCode TEXT" +
				");");
		db.execSQL("CREATE TABLE searchResults (id INTEGER PRIMARY KEY AUTOINCREMENT, numberOfResults INTEGER, scName TEXT, time TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//nach Aktualisierung die Tabellen anpassen oder neue anlegen
		
		if (newVersion > oldVersion){
			db.beginTransaction();
			
			// Each case lists every step from that version up to 4 instead of falling through; for
			// example, oldVersion 2 adds the ads column and creates filters, because searchResults
			// already exists.
			switch(oldVersion){
				case 1:
					createSearchResultsTable(db);
					addUpdateFrequencyColumn(db);
					createFiltersTable(db);
					
				break;
				case 2:
					addUpdateFrequencyColumn(db);
					createFiltersTable(db);
				break;
				case 3:
					createFiltersTable(db);
				break;
			}
			
			// Marking success before endTransaction commits all steps of the chosen case together.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}//onUpgrade
	
	private void createSearchResultsTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE searchResults (id INTEGER PRIMARY KEY AUTOINCREMENT, numberOfResults INTEGER, scName TEXT, time TEXT);");
	}//createSearchResultsTable
	
	//updateFrequency der Anzeige hinzufügen
	private void addUpdateFrequencyColumn(SQLiteDatabase db){
		// Existing ad rows get NULL in the new updateFrequency column.
		db.execSQL("ALTER TABLE ads ADD COLUMN updateFrequency INTEGER");
	}//addUpdateFrequencyColumn
	
	private void createFiltersTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE filters (id INTEGER PRIMARY KEY AUTOINCREMENT, scId INTEGER, data TEXT" +
				", FOREIGN KEY (scId) REFERENCES searchCriteria (id) )");
		
	}//createFiltersTable
}
