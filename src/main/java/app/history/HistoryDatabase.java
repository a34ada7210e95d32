package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The visited pages, kept in SQLite. */
public class HistoryDatabase extends SQLiteOpenHelper {

    public HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addPage(VisitedPage page) {
        ContentValues values = new ContentValues();
        values.put("title", page.title);
        values.put("link", page.link);
        getWritableDatabase().insert("pages", null, values);
        close();
    }

    /** The pages, newest first. */
    public List<VisitedPage> getPages() {
        List<VisitedPage> pages = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("pages", new String[]{"title", "link"},
                null, null, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                VisitedPage page = new VisitedPage();
                page.title = c.getString(0);
                page.link = c.getString(1);
                pages.add(page);
            }
        }
        close();
        return pages;
    }
}
