package com.ralnotec.hdwallpaper.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnotec.hdwallpaper.items.WallpaperInfo;

import java.util.ArrayList;

/**
 * The app's SQLite store: "latest" caches the fetched wallpapers for offline use, "fav" holds the
 * liked GIFs and "favwall" the liked wallpapers, "ads" the ad settings.
 */
public class FavoritesManager extends SQLiteOpenHelper {
    private static final String[] ITEM_TABLES = {"latest", "fav", "favwall"};

    public FavoritesManager(Context context) {
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : ITEM_TABLES) {
            db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, image TEXT, thumb TEXT, category TEXT, views TEXT,"
                    + " downloads TEXT, rating TEXT, tags TEXT, total_rate TEXT)");
        }
        db.execSQL("CREATE TABLE ads (id INTEGER PRIMARY KEY, settings TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addWallpaper(WallpaperInfo item, String table) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("image", item.getImageUrl());
        values.put("thumb", item.getThumbUrl());
        values.put("category", item.getCategory());
        values.put("views", item.getViews());
        values.put("downloads", item.getDownloads());
        values.put("rating", item.getRating());
        values.put("tags", item.getTags());
        values.put("total_rate", item.getTotalRate());
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearTable(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    /**
     * The table's items in the order stored, or by views ("views") or by rating ("rate"), highest
     * first.
     */
    public ArrayList<WallpaperInfo> getWallpapers(String table, String order) {
        String orderBy = order.equals("views") ? "CAST(views AS INTEGER) DESC"
                : order.equals("rate") ? "CAST(rating AS REAL) DESC" : "rowid";
        ArrayList<WallpaperInfo> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, orderBy);
        while (cursor.moveToNext()) {
            WallpaperInfo item = new WallpaperInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(4), cursor.getString(3), cursor.getString(6), cursor.getString(5));
            item.setTags(cursor.getString(7));
            item.setTotalRate(cursor.getString(8));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * The liked wallpapers.
     */
    public ArrayList<WallpaperInfo> getWallpapers() {
        return getWallpapers("favwall", "");
    }

    public boolean isFavorite(String id) {
        for (String table : new String[]{"fav", "favwall"}) {
            Cursor cursor = getReadableDatabase().query(table, new String[]{"id"}, "id = ?", new String[]{id}, null, null, null);
            boolean found = cursor.moveToFirst();
            cursor.close();
            if (found) {
                return true;
            }
        }
        return false;
    }

    /**
     * GIFs carry no category (see WallpaperLoadTask), so they go to "fav" and wallpapers to
     * "favwall".
     */
    public void addFavorite(WallpaperInfo item) {
        addWallpaper(item, item.getCategory().isEmpty() ? "fav" : "favwall");
    }

    public void removeFavorite(String id) {
        getWritableDatabase().delete("fav", "id = ?", new String[]{id});
        getWritableDatabase().delete("favwall", "id = ?", new String[]{id});
    }

    /**
     * Copies fresh counts into a liked item, so its details show the same numbers.
     */
    public void updateCounts(String id, String views, String downloads) {
        ContentValues values = new ContentValues();
        values.put("views", views);
        values.put("downloads", downloads);
        getWritableDatabase().update("fav", values, "id = ?", new String[]{id});
        getWritableDatabase().update("favwall", values, "id = ?", new String[]{id});
    }

    /**
     * Stores the ad settings last fetched into ScreenSize.adSettings, if any.
     */
    public void saveAdSettings() {
        if (ScreenSize.adSettings != null) {
            ContentValues values = new ContentValues();
            values.put("id", 1);
            values.put("settings", ScreenSize.adSettings);
            getWritableDatabase().insertWithOnConflict("ads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Puts the stored ad settings back into ScreenSize.adSettings; false when none were stored.
     */
    public boolean hasAdSettings() {
        Cursor cursor = getReadableDatabase().query("ads", new String[]{"settings"}, null, null, null, null, null);
        boolean found = cursor.moveToFirst();
        if (found) {
            ScreenSize.adSettings = cursor.getString(0);
        }
        cursor.close();
        return found;
    }
}
