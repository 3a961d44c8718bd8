/*
 * Defines the SQLite schema for order lines and rebuilds it when the stored version changes.
 * SQLiteOpenHelper calls onCreate when the database has no schema yet. It calls onUpgrade when the
 * version given to the constructor is higher than the stored one. onUpgrade drops the table and
 * reruns onCreate, so every stored order line is lost on upgrade.
 */
package com.jalritor.pondylubricants.DataBaseFiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Helper for the order-line table. Callers pass DATABASE_NAME and VERSION.
 */
public class OrderDetailsDB extends SQLiteOpenHelper {

    /**
     * The class itself never reads VERSION or DATABASE_NAME; they take effect only if a caller
     * passes them to the constructor.
     */
    public static final int VERSION =1;
    public  static final String DATABASE_NAME = "Company.db";
    public static final String PRODUCT_TABLE = "Orderdetails";
    Context context;

    public OrderDetailsDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context,name,factory,version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Every column except id is TEXT, so quantities, rates and discounts come back as strings
        // and readers must parse them. The table name here must stay equal to PRODUCT_TABLE, which
        // onUpgrade drops.
        String query="CREATE TABLE `Orderdetails` (\n" +
                "\t`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t`Party_id`\tTEXT,\n" +
                "\t`Product_id`\tTEXT,\n" +
                "\t`Product_Quantity`\tTEXT,\n" +
                "\t`Order_Amount`\tTEXT,\n" +
                "\t`Product_Name`\tTEXT,\n" +
                "\t`Product_Rate`\tTEXT,\n" +
                "\t`Discount_Persent`\tTEXT,\n" +
                "\t`DPer1`\tTEXT,\n" +
                "\t`DQty1`\tTEXT,\n" +
                "\t`DPer2`\tTEXT,\n" +
                "\t`DQty2`\tTEXT,\n" +
                "\t`DPer3`\tTEXT,\n" +
                "\t`DQty3`\tTEXT\n" +
                ");";

        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.i("OrderDetailsDB"," version "+oldVersion+" to "+newVersion+",");

        String query =
                "DROP TABLE IF EXISTS "+PRODUCT_TABLE;

        db.execSQL(query);
        // Recreates the table, now empty, on the same database handle so the schema exists again
        // before the upgrade finishes.
        onCreate(db);
    }
}
