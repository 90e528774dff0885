// Stand-in for anko-sqlite (org.jetbrains.anko.db), which no registry serves: the open helper, the column
// types and modifiers, CREATE/DROP TABLE and the row parser that the app uses.
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Unlike anko-sqlite, whose helper adds use() over a shared, open-counted database, this stub adds
 * nothing to SQLiteOpenHelper, so callers open and close the database themselves.
 */
abstract class ManagedSQLiteOpenHelper(
        ctx: Context,
        name: String?,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int
) : SQLiteOpenHelper(ctx, name, factory, version)

interface RowParser<out T> {
    fun parseRow(columns: Array<out Any?>): T
}

class SqlTypeModifier internal constructor(internal val modifier: String)

class SqlType internal constructor(internal val name: String, private val modifiers: String = "") {
    operator fun plus(m: SqlTypeModifier): SqlType =
            SqlType(name, if (modifiers.isEmpty()) m.modifier else "$modifiers ${m.modifier}")

    internal fun render(): String = if (modifiers.isEmpty()) name else "$name $modifiers"
}

val TEXT: SqlType = SqlType("TEXT")
val INTEGER: SqlType = SqlType("INTEGER")
val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifier("PRIMARY KEY")

private fun String.escaped() = "`" + replace("`", "``") + "`"

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    val columnList = columns.joinToString(", ") { "${it.first.escaped()} ${it.second.render()}" }
    execSQL("CREATE TABLE $ifNot${tableName.escaped()}($columnList);")
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    val ifEx = if (ifExists) "IF EXISTS " else ""
    execSQL("DROP TABLE $ifEx${tableName.escaped()};")
}
