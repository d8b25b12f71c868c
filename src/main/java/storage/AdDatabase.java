/*
 * Stores the app's saved searches, their filters, logged search results and ads in a local SQLite
 * database, and maps rows to and from model objects. One shared instance opens a writable database
 * through a helper when it is built, and every public method queries or changes that database
 * directly. Each search's filter lives in its own table keyed by scId, stored as JSON text that
 * Jackson writes and parses. Read methods attach the filter after reading the search row, and the
 * insert, update and delete paths keep that row in step with the search. Queries follow one
 * pattern: run the query, walk the cursor from the first row, map each row through a read helper,
 * then close the cursor.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.model.Ad;
import app.model.DisplayItem;
import app.model.ListItem;
import app.model.SearchCriteria;
import app.model.SearchFilter;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class AdDatabase
{
    /*
    /**********************************************************************
    /* Constants
    /**********************************************************************
     */

    private static final String TABLE_SEARCHCRITERIA = "searchCriteria";
    private static final String TABLE_SEARCHRESULTS = "searchResults";
    private static final String TABLE_ADS = "ads";
    private static final String TABLE_FILTERS = "filters";

    /**
     * Primary key column. It is listed in all four column arrays and is the key used by the
     * id-based lookups, updates and deletes.
     */
    private static final String KEY_COL_ID = "id";

    // filter columns
    private static final String KEY_COL_FILTER_SCID = "scId";
    private static final String KEY_COL_FILTER_DATA = "data";
    /**
     * Columns fetched by findFilter. readFilter reads only the data column.
     */
    private static final String[] filterColumns = { KEY_COL_ID, KEY_COL_FILTER_SCID, KEY_COL_FILTER_DATA };

    // searchCriteria columns
    private static final String KEY_COL_SEARCHCRITERIA_CATEGORYID = "categoryId";
    private static final String KEY_COL_SEARCHCRITERIA_CONTAINS = "contains";
    private static final String KEY_COL_SEARCHCRITERIA_DISTANCE = "distance";
    private static final String KEY_COL_SEARCHCRITERIA_HASSEARCHONTITLEANDDESCRIPTION = "hasSearchOnTitleAndDescription";
    private static final String KEY_COL_SEARCHCRITERIA_MINPRICE = "minPrice";
    private static final String KEY_COL_SEARCHCRITERIA_MAXPRICE = "maxPrice";
    private static final String KEY_COL_SEARCHCRITERIA_NAME = "name";
    private static final String KEY_COL_SEARCHCRITERIA_NOTIFICATION = "notification";
    private static final String KEY_COL_SEARCHCRITERIA_PLACE = "place";
    private static final String KEY_COL_SEARCHCRITERIA_UPDATEFREQUENCY = "updateFrequency";
    private static final String KEY_COL_SEARCHCRITERIA_ZIPCODE = "zipCode";
    /**
     * Columns fetched for search rows. Their order doesn't matter, because every read finds
     * columns by name through getColumnIndexOrThrow.
     */
    private static final String[] searchCriteriaColumns = { KEY_COL_ID, KEY_COL_SEARCHCRITERIA_CATEGORYID,
            KEY_COL_SEARCHCRITERIA_CONTAINS, KEY_COL_SEARCHCRITERIA_DISTANCE,
            KEY_COL_SEARCHCRITERIA_HASSEARCHONTITLEANDDESCRIPTION, KEY_COL_SEARCHCRITERIA_MINPRICE, KEY_COL_SEARCHCRITERIA_MAXPRICE,
            KEY_COL_SEARCHCRITERIA_NOTIFICATION, KEY_COL_SEARCHCRITERIA_NAME, KEY_COL_SEARCHCRITERIA_PLACE,
            KEY_COL_SEARCHCRITERIA_UPDATEFREQUENCY, KEY_COL_SEARCHCRITERIA_ZIPCODE };

    private static final String KEY_COL_SEARCHRESULTS_SCNAME = "scName";
    private static final String KEY_COL_SEARCHRESULTS_NUMBEROFRESULTS = "numberOfResults";
    private static final String KEY_COL_SEARCHRESULTS_TIME = "time";
    /**
     * Columns fetched for logged search results, read back by readSearchResult.
     */
    private static final String[] searchResultColumns = { KEY_COL_ID, KEY_COL_SEARCHRESULTS_SCNAME,
            KEY_COL_SEARCHRESULTS_NUMBEROFRESULTS, KEY_COL_SEARCHRESULTS_TIME };

    // ad columns
    private static final String KEY_COL_AD_ADURL = "adUrl";
    private static final String KEY_COL_AD_CONTENT = "content";
    private static final String KEY_COL_AD_DISTANCE = "distance";
    private static final String KEY_COL_AD_HASREAD = "hasRead";
    private static final String KEY_COL_AD_HIGHESTBID = "highestBid";
    private static final String KEY_COL_AD_IMAGEURL = "imageUrl";
    private static final String KEY_COL_AD_ISFAVORITE = "isFavorite";
    private static final String KEY_COL_AD_ISTRACKING = "isTracking";
    private static final String KEY_COL_AD_NOTIFICATION = "notification";
    private static final String KEY_COL_AD_PLACE = "place";
    private static final String KEY_COL_AD_PRICE = "price";
    private static final String KEY_COL_AD_SCID = "scId";
    private static final String KEY_COL_AD_SINCE = "since";
    private static final String KEY_COL_AD_STATUS = "status";
    private static final String KEY_COL_AD_TITLE = "title";
    private static final String KEY_COL_AD_UPDATEFREQUENCY = "updateFrequency";
    /**
     * Every column that readAd reads must be listed here, or getColumnIndexOrThrow throws
     * IllegalArgumentException.
     */
    private static final String[] adColumns = { KEY_COL_ID, KEY_COL_AD_SCID, KEY_COL_AD_ADURL, KEY_COL_AD_HIGHESTBID,
            KEY_COL_AD_IMAGEURL, KEY_COL_AD_CONTENT, KEY_COL_AD_DISTANCE, KEY_COL_AD_HASREAD, KEY_COL_AD_ISFAVORITE,
            KEY_COL_AD_ISTRACKING, KEY_COL_AD_NOTIFICATION, KEY_COL_AD_PLACE, KEY_COL_AD_PRICE, KEY_COL_AD_SINCE,
            KEY_COL_AD_STATUS, KEY_COL_AD_TITLE, KEY_COL_AD_UPDATEFREQUENCY, };

    /*
    /**********************************************************************
    /* Configuration
    /**********************************************************************
     */

    private static AdDatabase instance = null;

    /**
     * Used once, in the constructor, to open the database. Every later call goes through database.
     */
    private final SQLiteOpenHelper dbHelper;

    /**
     * Writable handle opened in the constructor and shared by every method.
     */
    private SQLiteDatabase database = null;

    /*
    /**********************************************************************
    /* Construction
    /**********************************************************************
     */

    /**
     * Default constructor is private. Normally you would call the static
     * factory method {@link #getInstance(Context)}.
     */
    private AdDatabase(final Context context)
    {
        // setup helper
        dbHelper = new DatabaseHelper(context);

        // prepare database; without it the app can't work, so an open error reaches the caller
        database = dbHelper.getWritableDatabase();
    }

    /*
    /**********************************************************************
    /* Private methods
    /**********************************************************************
     */

    private ContentValues toFilterValues(Integer scId, SearchFilter filter)
    {
        // Builds a filters row from scId and the filter written as JSON text. If Jackson throws
        // JsonProcessingException, data stays null and the row is stored with a null data column.
        final ContentValues values = new ContentValues();

        // prepare data
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        String data = null;
        try
        {
            data = new String(mapper.writeValueAsString(filter).getBytes(StandardCharsets.UTF_8));
        }
        catch (JsonProcessingException e)
        {
        }

        // write data
        values.put(KEY_COL_FILTER_SCID, scId);
        values.put(KEY_COL_FILTER_DATA, data);

        return values;
    }

    private void insertFilter(SearchCriteria searchCriteria)
    {
        // A filter row is written only for a non-null filter with at least one attribute, so other
        // searches have no filters row and findFilter returns null for them. scId comes from
        // getId, so the search's id must already be set.
        if (searchCriteria.getFilter() != null)
        {
            if (!searchCriteria.getFilter().getAttributes().isEmpty())
            {
                // construct values
                ContentValues values = toFilterValues(searchCriteria.getId(), searchCriteria.getFilter());

                // insert entry
                database.insert(TABLE_FILTERS, null, values);
            }
        }
    }

    private void updateFilter(SearchCriteria searchCriteria)
    {
        // Uses the same rule as insertFilter: a non-empty filter replaces or creates the row, and
        // anything else leads to the delete below.
        if (searchCriteria.getFilter() != null)
        {
            if (!searchCriteria.getFilter().getAttributes().isEmpty())
            {
                // construct values
                ContentValues values = toFilterValues(searchCriteria.getId(), searchCriteria.getFilter());

                // update entry, or insert it when the search had no filter row yet
                if (database.update(TABLE_FILTERS, values, (KEY_COL_FILTER_SCID + " = " + searchCriteria.getId()), null) == 0)
                {
                    database.insert(TABLE_FILTERS, null, values);
                }
                // Returning here skips the delete, which runs only for a null filter or one with
                // no attributes.
                return;
            }
        }
        // an emptied or removed filter leaves no row, as on insert
        database.delete(TABLE_FILTERS, KEY_COL_FILTER_SCID + " = ?", new String[] { String.valueOf(searchCriteria.getId()) });
    }

    private SearchFilter readFilter(Cursor cursor)
    {
        // Reads only the data column. JSON that Jackson rejects with a JsonProcessingException
        // leaves the result null, so the search then appears to have no filter.
        String data = cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_FILTER_DATA));

        // parse data
        ObjectMapper mapper = new ObjectMapper();
        // Unknown properties in the stored JSON are skipped instead of causing an error, so rows
        // holding fields that SearchFilter lacks still parse.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        SearchFilter newFilter = null;
        try
        {
            newFilter = mapper.readValue(data, SearchFilter.class);
        }
        catch (JsonProcessingException e)
        {
        }
        return newFilter;
    }

    private void deleteFilter(SearchCriteria searchCriteria)
    {
        // Uses the in-memory filter's state, the same test insertFilter applies when deciding
        // whether to write a row.
        if (searchCriteria.getFilter() != null)
        {
            if (!searchCriteria.getFilter().getAttributes().isEmpty())
            {
                // execute delete statement
                String whereClause = KEY_COL_FILTER_SCID + " = " + searchCriteria.getId();
                database.delete(TABLE_FILTERS, whereClause, null);
            }
        }
    }

    private void readAd(Ad entry, Cursor cursor)
    {
        // Fills every Ad field from the current row, so the cursor must be on a row and carry all
        // adColumns. Flags are stored as integers and only 1 reads as true, so 0, 2 or any other
        // value reads as false.
        entry.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_ID)));
        entry.setAdUrl(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_ADURL)));
        entry.setContent(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_CONTENT)));
        entry.setDistance(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_DISTANCE)));
        entry.setNotification(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_AD_NOTIFICATION)) == 1);
        entry.setHasRead(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_AD_HASREAD)) == 1);
        entry.setHighestBid(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_HIGHESTBID)));
        entry.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_IMAGEURL)));
        entry.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_AD_ISFAVORITE)) == 1);
        entry.setTracking(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_AD_ISTRACKING)) == 1);
        entry.setPlace(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_PLACE)));
        entry.setPrice(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_PRICE)));
        entry.setScId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_AD_SCID)));
        entry.setSince(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_SINCE)));
        entry.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_STATUS)));
        entry.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_TITLE)));
        entry.setUpdateFrequency(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_AD_UPDATEFREQUENCY)));
    }

    private ContentValues toAdValues(Ad entry)
    {
        final ContentValues values = new ContentValues();

        // The ad's own id goes into the id column, so an insert stores that id. updateAd, adExists
        // and getAd later find the row by it.
        values.put(KEY_COL_ID, entry.getId());
        values.put(KEY_COL_AD_SCID, entry.getScId());
        values.put(KEY_COL_AD_ADURL, entry.getAdUrl());
        values.put(KEY_COL_AD_CONTENT, entry.getContent());
        values.put(KEY_COL_AD_DISTANCE, entry.getDistance());
        // Booleans are stored as 1 or 0, matching readAd's == 1 test and the "= 1" and "= 0"
        // conditions in the queries.
        values.put(KEY_COL_AD_NOTIFICATION, entry.isNotification() ? 1 : 0);
        values.put(KEY_COL_AD_HASREAD, entry.isHasRead() ? 1 : 0);
        values.put(KEY_COL_AD_HIGHESTBID, entry.getHighestBid());
        values.put(KEY_COL_AD_IMAGEURL, entry.getImageUrl());
        values.put(KEY_COL_AD_ISFAVORITE, entry.isFavorite() ? 1 : 0);
        values.put(KEY_COL_AD_ISTRACKING, entry.isTracking() ? 1 : 0);
        values.put(KEY_COL_AD_PLACE, entry.getPlace());
        values.put(KEY_COL_AD_PRICE, entry.getPrice());
        values.put(KEY_COL_AD_SINCE, entry.getSince());
        values.put(KEY_COL_AD_STATUS, entry.getStatus());
        values.put(KEY_COL_AD_TITLE, entry.getTitle());
        values.put(KEY_COL_AD_UPDATEFREQUENCY, entry.getUpdateFrequency());

        return values;
    }

    private void readTrackedItem(DisplayItem entry, Cursor cursor)
    {
        // Reads only title and id. getTrackedListItems passes full ad rows here.
        entry.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_AD_TITLE)));
        entry.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_ID)));
        entry.setType(DisplayItem.ItemType.AD);
    }

    private void readSearchItem(DisplayItem entry, Cursor cursor)
    {
        // Reads only the search's name as the title, plus its id.
        entry.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_NAME)));
        entry.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_ID)));
        entry.setType(DisplayItem.ItemType.SEARCHCRITERIA);
    }

    private void readSearchCriteria(SearchCriteria entry, Cursor cursor)
    {
        // Leaves the filter unset. Callers that need it attach it with findFilter.
        entry.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_ID)));
        entry.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_CATEGORYID)));
        entry.setContains(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_CONTAINS)));
        entry.setDistance(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_DISTANCE)));
        entry.setHasSearchOnTitleAndDescription(
                cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_HASSEARCHONTITLEANDDESCRIPTION)) == 1);
        entry.setMaxPrice(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_MAXPRICE)));
        entry.setMinPrice(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_MINPRICE)));
        entry.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_NAME)));
        entry.setNotificationEnabled(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_NOTIFICATION)) == 1);
        entry.setPlace(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_PLACE)));
        entry.setUpdateFrequency(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_UPDATEFREQUENCY)));
        entry.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHCRITERIA_ZIPCODE)));
    }

    private ContentValues toSearchCriteriaValues(SearchCriteria entry)
    {
        // No id column is put, so insert lets SQLite assign the row id, which insertSearchCriteria
        // then copies onto the entry, and an update keeps the existing id.
        final ContentValues values = new ContentValues();

        values.put(KEY_COL_SEARCHCRITERIA_CATEGORYID, entry.getCategoryId());
        values.put(KEY_COL_SEARCHCRITERIA_CONTAINS, entry.getContains());
        values.put(KEY_COL_SEARCHCRITERIA_DISTANCE, entry.getDistance());
        values.put(KEY_COL_SEARCHCRITERIA_HASSEARCHONTITLEANDDESCRIPTION, entry.isHasSearchOnTitleAndDescription() ? 1 : 0);
        values.put(KEY_COL_SEARCHCRITERIA_MAXPRICE, entry.getMaxPrice());
        values.put(KEY_COL_SEARCHCRITERIA_MINPRICE, entry.getMinPrice());
        values.put(KEY_COL_SEARCHCRITERIA_NAME, entry.getName());
        values.put(KEY_COL_SEARCHCRITERIA_NOTIFICATION, entry.isNotificationEnabled() ? 1 : 0);
        values.put(KEY_COL_SEARCHCRITERIA_PLACE, entry.getPlace());
        values.put(KEY_COL_SEARCHCRITERIA_UPDATEFREQUENCY, entry.getUpdateFrequency());
        values.put(KEY_COL_SEARCHCRITERIA_ZIPCODE, entry.getZipCode());

        return values;
    }

    private void readSearchResult(ListItem entry, Cursor cursor)
    {
        // The result row keeps the search's name as text, not a scId link.
        entry.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_ID)));
        entry.setScName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHRESULTS_SCNAME)));
        entry.setNumberOfResults(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHRESULTS_NUMBEROFRESULTS)));
        entry.setTime(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COL_SEARCHRESULTS_TIME)));
    }

    private ContentValues toSearchResultValues(ListItem entry)
    {
        // No id column is put, so insertSearchResult returns the id SQLite assigns.
        final ContentValues values = new ContentValues();

        values.put(KEY_COL_SEARCHRESULTS_SCNAME, entry.getScName());
        values.put(KEY_COL_SEARCHRESULTS_NUMBEROFRESULTS, entry.getNumberOfResults());
        values.put(KEY_COL_SEARCHRESULTS_TIME, entry.getTime());

        return values;
    }

    private SearchFilter findFilter(Integer scId)
    {
        // perform query
        Cursor cursor = database.query(TABLE_FILTERS, filterColumns, KEY_COL_FILTER_SCID + " = " + scId, null, null, null, null,
                null);

        // save result
        SearchFilter result = null;
        // Only the first matching row is read, and with no row the result stays null.
        if ((cursor != null) && cursor.moveToFirst())
        {
            result = readFilter(cursor);
        }

        // close cursor
        if ((cursor != null) && (!cursor.isClosed()))
        {
            cursor.close();
        }

        return result;
    }

    /*
    /**********************************************************************
    /* Public API
    /**********************************************************************
     */

    public static AdDatabase getInstance(final Context context)
    {
        // Creates the single shared instance lazily using the first caller's context. Later calls
        // get that same instance and their context is not used.
        if (instance == null)
        {
            instance = new AdDatabase(context);
        }
        return instance;
    }

    public List<SearchCriteria> getAllSearchCriteria()
    {
        final List<SearchCriteria> allSearchCriteria = new ArrayList<SearchCriteria>();
        // Rows come in descending id order. Each row runs one more query for its filter, so 5
        // searches cost 6 queries.
        final Cursor cursor = database.query(TABLE_SEARCHCRITERIA, searchCriteriaColumns, null, null, null, null, KEY_COL_ID + " DESC");

        if ((cursor != null) && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                SearchCriteria searchCriteria = new SearchCriteria();
                readSearchCriteria(searchCriteria, cursor);
                searchCriteria.setFilter(findFilter(searchCriteria.getId()));
                allSearchCriteria.add(searchCriteria);
                cursor.moveToNext();
            }
        }
        if ((cursor != null) && (!cursor.isClosed()))
        {
            cursor.close();
        }
        return allSearchCriteria;
    }

    public List<SearchCriteria> getNotifiedSearchCriteria()
    {
        final List<SearchCriteria> notifiedSearchCriteria = new ArrayList<SearchCriteria>();
        // Only searches with notification set to 1. Unlike getAllSearchCriteria, this does not
        // call findFilter, so no filter is attached.
        final Cursor cursor = database.query(TABLE_SEARCHCRITERIA, searchCriteriaColumns, KEY_COL_SEARCHCRITERIA_NOTIFICATION + " = 1",
                null, null, null, KEY_COL_ID + " DESC");

        if ((cursor != null) && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                SearchCriteria searchCriteria = new SearchCriteria();
                readSearchCriteria(searchCriteria, cursor);
                notifiedSearchCriteria.add(searchCriteria);
                cursor.moveToNext();
            }
        }
        if ((cursor != null) && (!cursor.isClosed()))
        {
            cursor.close();
        }
        return notifiedSearchCriteria;
    }

    public List<ListItem> getAllSearchResults()
    {
        final List<ListItem> entries = new ArrayList<ListItem>();
        // All logged results in descending id order.
        final Cursor cursor = database.query(TABLE_SEARCHRESULTS, searchResultColumns, null, null, null, null, KEY_COL_ID + " DESC");

        if ((cursor != null) && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                ListItem searchResult = new ListItem();
                readSearchResult(searchResult, cursor);
                entries.add(searchResult);
                cursor.moveToNext();
            }
        }

        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }

        return entries;
    }

    public List<Ad> getUnreadAds(int scId)
    {
        final List<Ad> unreadAds = new ArrayList<Ad>();
        // Ads of one search that have hasRead 0, in descending id order.
        final Cursor cursor = database.query(TABLE_ADS, adColumns,
                KEY_COL_AD_SCID + " = " + scId + " AND " + KEY_COL_AD_HASREAD + " = 0", null, null, null, KEY_COL_ID + " DESC");

        if ((cursor != null) && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                Ad ad = new Ad();
                readAd(ad, cursor);
                unreadAds.add(ad);
                cursor.moveToNext();
            }
        }

        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }

        return unreadAds;
    }

    public boolean hasUnreadAds(Integer scId)
    {
        // Only the id column is fetched, because only whether a row exists is used. A null scId
        // becomes the text null in the clause, and "= null" matches no row.
        final Cursor cursor = database.query(TABLE_ADS, new String[] { KEY_COL_ID }, KEY_COL_AD_SCID + " = " + scId
                + " and " + KEY_COL_AD_HASREAD + " = 0", null, null, null, null);

        final boolean adFound = ((cursor != null) && cursor.moveToFirst());

        if ((cursor != null) && (!cursor.isClosed()))
        {
            cursor.close();
        }

        return adFound;
    }

    public void insertAd(Ad entry)
    {
        ContentValues values = toAdValues(entry);
        // The row id that insert returns is not used, because the ad's id is taken from the Ad
        // itself.
        database.insert(TABLE_ADS, null, values);
    }

    public int insertSearchCriteria(SearchCriteria entry)
    {
        final ContentValues values = toSearchCriteriaValues(entry);
        // insert returns the new row id as a long, or -1 on error. It is narrowed to int and set
        // on the entry before insertFilter, which keys the filter row by getId().
        int objectId = (int) (database.insert(TABLE_SEARCHCRITERIA, null, values));
        entry.setId(objectId);

        insertFilter(entry);

        return objectId;
    }

    public int insertSearchResult(ListItem entry)
    {
        final ContentValues values = toSearchResultValues(entry);
        // Returns the assigned row id, or -1 if insert failed.
        int objectId = (int) database.insert(TABLE_SEARCHRESULTS, null, values);

        return objectId;
    }

    public int markAdsRead(Integer scId)
    {
        ContentValues values = new ContentValues();
        // ContentValues binds true as 1, the value readAd tests for and that hasRead = 0 queries
        // exclude. Every ad of the search is marked, and the method returns how many rows changed.
        values.put(KEY_COL_AD_HASREAD, true);
        return database.update(TABLE_ADS, values, KEY_COL_AD_SCID + " = " + scId, null);
    }

    public void updateAd(Ad entry)
    {
        ContentValues values = toAdValues(entry);

        // execute update statement
        String whereClause = KEY_COL_ID + " = " + entry.getId();
        // Writes every column, id included, to the row with that id. If no such row exists,
        // nothing changes and no error is raised.
        database.update(TABLE_ADS, values, whereClause, null);
    }

    public void updateSearchCriteria(SearchCriteria entry)
    {
        // Both steps key off entry.getId(), so the entry must carry the id it was stored under,
        // set by insertSearchCriteria or by a read.
        updateFilter(entry);

        // construct values
        ContentValues values = toSearchCriteriaValues(entry);

        // execute update statement
        String whereClause = KEY_COL_ID + " = " + entry.getId();
        database.update(TABLE_SEARCHCRITERIA, values, whereClause, null);
    }

    public boolean adExists(Ad entry)
    {
        final Cursor cursor = database.query(TABLE_ADS, new String[] { KEY_COL_ID }, KEY_COL_ID + " = " + entry.getId(), null,
                null, null, null);

        // moveToFirst succeeds only if some ad has that id.
        final boolean adFound = ((cursor != null) && cursor.moveToFirst());

        if ((cursor != null) && (!cursor.isClosed()))
        {
            cursor.close();
        }

        return adFound;
    }

    public boolean titleExists(Ad entry)
    {
        // Exact title match using a bound argument. The limit of 100 caps the cursor, though only
        // the existence of a first row is used.
        final Cursor cursor = database.query(TABLE_ADS, new String[] { KEY_COL_AD_TITLE }, KEY_COL_AD_TITLE + " = ?",
                new String[] { entry.getTitle() }, null, null, null, "100");

        final boolean adFound = ((cursor != null) && cursor.moveToFirst());

        if ((cursor != null) && (!cursor.isClosed()))
        {
            cursor.close();
        }

        return adFound;
    }

    public long countActiveAlerts()
    {
        long result = 0;

        // start transaction and prepare statements
        database.beginTransaction();
        try
        {
            // create statements
            final SQLiteStatement countSearchCriteria = database
                    .compileStatement("select count(*) from searchCriteria where notification = 1");
            final SQLiteStatement countAds = database.compileStatement("select count(*) from ads where isTracking = 1");

            // execute statements
            long searchCriteriaCount = countSearchCriteria.simpleQueryForLong();
            long adCount = countAds.simpleQueryForLong();
            countSearchCriteria.close();
            countAds.close();

            // return count
            result = searchCriteriaCount + adCount;
            // Marking success lets endTransaction commit. If a count throws, endTransaction still
            // runs in finally and the exception propagates.
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }

        return result;
    }

    public long countUnreadAds(Integer scId)
    {
        // Counts the same rows getUnreadAds loads, without loading them. simpleQueryForLong reads
        // the single count value.
        final SQLiteStatement countAds = database
                .compileStatement("select count(*) from ads where scId = " + scId + " and hasRead = 0");

        // return count
        long count = countAds.simpleQueryForLong();
        countAds.close();
        return count;
    }

    public void deleteAdsForCriteria(SearchCriteria entry)
    {
        // execute delete statement
        String whereClause = KEY_COL_AD_SCID + " = " + entry.getId();
        // Removes every ad of the search, favorites and tracked ads included.
        database.delete(TABLE_ADS, whereClause, null);
    }

    public void deleteAllAds()
    {
        // execute delete statement
        database.delete(TABLE_ADS, null, null);
    }

    public void deleteSearchCriteria(SearchCriteria entry)
    {
        // execute delete statements
        deleteFilter(entry);
        // Only the search row and, through deleteFilter, its filter row are removed. Ads keyed to
        // the search are removed by deleteAdsForCriteria.
        String whereClause = KEY_COL_ID + " = " + entry.getId();
        database.delete(TABLE_SEARCHCRITERIA, whereClause, null);
    }

    public Ad getAd(Integer adId)
    {
        final Cursor cursor = database.query(TABLE_ADS, adColumns, KEY_COL_ID + " = " + adId, null, null, null, null);

        Ad ad = null;
        // Returns null when no ad has that id.
        if ((cursor != null) && cursor.moveToFirst())
        {
            ad = new Ad();
            readAd(ad, cursor);
        }

        if ((cursor != null) && (!cursor.isClosed()))
        {
            cursor.close();
        }

        return ad;
    }

    public List<Ad> getFavoriteAds()
    {
        final List<Ad> ads = new ArrayList<Ad>();
        // Favorites from every search, in descending id order.
        final Cursor cursor = database.query(TABLE_ADS, adColumns, KEY_COL_AD_ISFAVORITE + " = 1", null, null, null,
                KEY_COL_ID + " DESC");

        if ((cursor != null) && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                Ad ad = new Ad();
                readAd(ad, cursor);
                ads.add(ad);
                cursor.moveToNext();
            }
        }

        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }

        return ads;
    }

    public List<Ad> getTrackedAds()
    {
        final List<Ad> ads = new ArrayList<Ad>();
        // Tracked ads from every search, in descending id order.
        final Cursor cursor = database.query(TABLE_ADS, adColumns, KEY_COL_AD_ISTRACKING + " = 1", null, null, null,
                KEY_COL_ID + " DESC");

        if ((cursor != null) && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                Ad ad = new Ad();
                readAd(ad, cursor);
                ads.add(ad);
                cursor.moveToNext();
            }
        }
        if ((cursor != null) && (!cursor.isClosed()))
        {
            cursor.close();
        }
        return ads;
    }

    public List<Ad> getLatestAds()
    {
        final List<Ad> ads = new ArrayList<Ad>();
        // The 10 highest ids in descending order, or all rows if the table holds fewer.
        final Cursor cursor = database.query(TABLE_ADS, adColumns, null, null, null, null, KEY_COL_ID + " DESC", "10");

        if ((cursor != null) && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                Ad ad = new Ad();
                readAd(ad, cursor);
                ads.add(ad);
                cursor.moveToNext();
            }
        }
        if ((cursor != null) && (!cursor.isClosed()))
        {
            cursor.close();
        }
        return ads;
    }

    public List<DisplayItem> getTrackedListItems()
    {
        final List<DisplayItem> trackingItems = new ArrayList<DisplayItem>();

        // Fills one list in two passes: every search, whatever its notification flag, then the
        // tracked ads, each block in descending id order. For example, searches 5 and 2 with
        // tracked ad 9 give search 5, search 2, then ad 9.
        final Cursor searchCriteriaCursor = database.query(TABLE_SEARCHCRITERIA, searchCriteriaColumns, null, null, null, null,
                KEY_COL_ID + " DESC");
        if ((searchCriteriaCursor != null) && searchCriteriaCursor.moveToFirst())
        {
            while (!searchCriteriaCursor.isAfterLast())
            {
                DisplayItem item = new DisplayItem();
                readSearchItem(item, searchCriteriaCursor);
                trackingItems.add(item);
                searchCriteriaCursor.moveToNext();
            }
        }
        if ((searchCriteriaCursor != null) && (!searchCriteriaCursor.isClosed()))
        {
            searchCriteriaCursor.close();
        }

        final Cursor adCursor = database.query(TABLE_ADS, adColumns, KEY_COL_AD_ISTRACKING + " = 1", null, null, null,
                KEY_COL_ID + " DESC");
        if ((adCursor != null) && adCursor.moveToFirst())
        {
            while (!adCursor.isAfterLast())
            {
                DisplayItem item = new DisplayItem();
                readTrackedItem(item, adCursor);
                trackingItems.add(item);
                adCursor.moveToNext();
            }
        }
        if ((adCursor != null) && (!adCursor.isClosed()))
        {
            adCursor.close();
        }

        return trackingItems;
    }

    public SearchCriteria getSearchCriteria(Integer scId)
    {
        final Cursor cursor = database.query(TABLE_SEARCHCRITERIA, searchCriteriaColumns, KEY_COL_ID + " = " + scId, null, null, null, null);

        SearchCriteria searchCriteria = null;
        if ((cursor != null) && cursor.moveToFirst())
        {
            searchCriteria = new SearchCriteria();
            readSearchCriteria(searchCriteria, cursor);
        }
        if ((cursor != null) && (!cursor.isClosed()))
        {
            cursor.close();
        }

        // The filter query runs after the cursor is closed, and only when a row was found. An
        // unknown id returns null.
        if (searchCriteria != null)
        {
            searchCriteria.setFilter(findFilter(scId));
        }

        return searchCriteria;
    }
}
