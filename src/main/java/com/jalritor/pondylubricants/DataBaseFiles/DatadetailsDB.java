/*
 * Builds the SQLite database Datadetails.db on first use by running the SQL in the datadetails.sql
 * asset inside one transaction. createDatabase does nothing once the database file exists, and
 * openDatabase only checks that the file is there, throwing otherwise, so callers must run
 * createDatabase first. onCreate and onUpgrade are empty, leaving all schema and data to the
 * asset.
 */
package com.jalritor.pondylubricants.DataBaseFiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * Helper for the states and cities tables. The first createDatabase builds the database from the
 * statements shipped in assets/datadetails.sql.
 */
public class DatadetailsDB extends SQLiteOpenHelper {

    public static final int VERSION = 1;
    public static final String DATABASE_NAME = "Datadetails.db";
    public static final String DATA_ASSET = "datadetails.sql";
    Context context;

    public DatadetailsDB(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    public void createDatabase() throws IOException {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        // getWritableDatabase below creates the file, so later calls skip the import.
        if (!dbFile.exists()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_ASSET), "UTF-8"));
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                StringBuilder statement = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    statement.append(line).append('\n');
                    // A statement ends at a line whose trimmed text ends in ';'. Its lines, joined
                    // with newlines, run as one execSQL, and any text after the last such line is
                    // never run.
                    if (line.trim().endsWith(";")) {
                        db.execSQL(statement.toString());
                        statement.setLength(0);
                    }
                }
                // Reached only when every statement ran; if execSQL throws, endTransaction rolls
                // the whole import back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                reader.close();
            }
        }
    }

    public void openDatabase() throws SQLException {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        if (!dbFile.exists()) {
            throw new SQLException("Database not created: " + DATABASE_NAME);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
