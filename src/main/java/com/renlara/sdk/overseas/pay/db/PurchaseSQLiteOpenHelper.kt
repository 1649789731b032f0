/*
 * Keeps pending purchases in a local SQLite table so they outlive the process; CreateOrderCallback
 * adds a row, and FinishOrderCallback deletes it on success or saves it again with its result.
 * transactionId is the primary key, so a transaction has at most one row.
 */
package com.renlara.sdk.overseas.pay.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The purchases not yet finished on the server, one row each, keyed by transaction id.
 */
class PurchaseSQLiteOpenHelper(context: Context) : SQLiteOpenHelper(context, "r7_purchase.db", null, 1) {

    companion object {
        private const val TABLE = "purchase"
        /**
         * This order is the index order read uses: moving or adding a column means changing both.
         */
        private val COLUMNS = arrayOf("transactionId", "thirdTransactionId", "clientPayStatus", "channel", "productId",
            "userId", "payFailedDesc", "receipt", "signature", "purchaseToken", "originalJson", "realAmount", "realCurrency")
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Runs only when the database file is first made; an existing file keeps its table as it
        // is.
        db.execSQL("CREATE TABLE $TABLE (transactionId TEXT PRIMARY KEY, thirdTransactionId TEXT, clientPayStatus INTEGER, "
                + "channel INTEGER, productId TEXT, userId INTEGER, payFailedDesc TEXT, receipt TEXT, signature TEXT, "
                + "purchaseToken TEXT, originalJson TEXT, realAmount TEXT, realCurrency TEXT)")
    }

    /**
     * Nothing runs here, so a higher version keeps the old table unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun queryAll(): List<R7Purchase> = read(null, null)

    /**
     * At most one row matches, since the id is the primary key; no match gives null.
     */
    fun query(transactionId: String): R7Purchase? = read("transactionId = ?", arrayOf(transactionId)).firstOrNull()

    /**
     * Stores the purchase, replacing the row of its transaction id.
     */
    fun save(purchase: R7Purchase) {
        val values = ContentValues()
        values.put("transactionId", purchase.transactionId)
        values.put("thirdTransactionId", purchase.thirdTransactionId)
        values.put("clientPayStatus", purchase.clientPayStatus)
        values.put("channel", purchase.channel)
        values.put("productId", purchase.productId)
        values.put("userId", purchase.userId)
        values.put("payFailedDesc", purchase.payFailedDesc)
        values.put("receipt", purchase.receipt)
        values.put("signature", purchase.signature)
        values.put("purchaseToken", purchase.purchaseToken)
        values.put("originalJson", purchase.originalJson)
        values.put("realAmount", purchase.realAmount)
        values.put("realCurrency", purchase.realCurrency)
        // CONFLICT_REPLACE deletes the old row and inserts this one, so saving again after a
        // failed finish overwrites the earlier state.
        writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(transactionId: String) {
        // Deleting an id with no row does nothing.
        writableDatabase.delete(TABLE, "transactionId = ?", arrayOf(transactionId))
    }

    private fun read(selection: String?, args: Array<String>?): List<R7Purchase> {
        val list = mutableListOf<R7Purchase>()
        // use closes the cursor even if reading throws.
        readableDatabase.query(TABLE, COLUMNS, selection, args, null, null, null).use { c ->
            while (c.moveToNext()) {
                list.add(R7Purchase().apply {
                    transactionId = c.getString(0)
                    thirdTransactionId = c.getString(1)
                    clientPayStatus = c.getInt(2)
                    channel = c.getInt(3)
                    productId = c.getString(4)
                    userId = c.getInt(5)
                    payFailedDesc = c.getString(6)
                    receipt = c.getString(7)
                    signature = c.getString(8)
                    purchaseToken = c.getString(9)
                    originalJson = c.getString(10)
                    realAmount = c.getString(11)
                    realCurrency = c.getString(12)
                })
            }
        }
        return list
    }
}
