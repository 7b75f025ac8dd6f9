/*
 * Stores text snippets in a single SQLite table and reads them back as Information objects.
 * SQLiteOpenHelper calls onCreate the first time the database is opened and onUpgrade when
 * DATABASE_VERSION rises. addInformation inserts one row per call, and getAllInformations returns
 * every row as a new list, opening a database handle each time.
 */
package com.syrelor.knowproject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper
{

   
    /**
     * Raising this number makes the framework call onUpgrade, which drops the table and with it
     * every stored row.
     */
    private static final int DATABASE_VERSION = 1;

  
    private static final String DATABASE_NAME = "information";


    private static final String TABLE_INTERESTING = "interesting";

 
    private static final String KEY_ID = "id";
    private static final String KEY_INFORMATION = "information";


    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it itself when an insert leaves it out, as
        // addInformation does.
        String CREATE_INTERESTING_TABLE = "CREATE TABLE " + TABLE_INTERESTING + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," + KEY_INFORMATION + " TEXT" + ")";

        db.execSQL(CREATE_INTERESTING_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERESTING);


        onCreate(db);
    }

    public void addInformation(Information information)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_INFORMATION, information.getInformation());

        db.insert(TABLE_INTERESTING, null, values);
        db.close(); 
    }


   public List<Information> getAllInformations()
    {
        List<Information> informationList = new ArrayList<Information>();
        String selectQuery = "SELECT  * FROM " + TABLE_INTERESTING;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // On an empty table moveToFirst returns false, and an empty list is returned.
        if (cursor.moveToFirst())
        {
            do
            {
                Information information =new Information();
                // Column 0 is id and column 1 is information, matching the column order of the
                // CREATE statement; id is read as text and parsed back into an int.
                information.setId(Integer.parseInt(cursor.getString(0)));
                information.setInformation(cursor.getString(1));

                informationList.add(information);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return informationList;
    }

}
