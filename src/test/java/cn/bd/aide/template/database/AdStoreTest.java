package cn.bd.aide.template.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.bd.aide.template.cache.FloatAd;
import cn.bd.aide.template.cache.HomeResponse;
import cn.bd.aide.template.cache.LoadRecommendInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStoreTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri dir = Uri.parse("content://cn.bd.familyjianshen.db/loadrecommend");

    private String subjects(Uri uri, String selection, String... args) {
        Cursor cursor = resolver.query(uri, null, selection, args, RecommendTable.COL_GGID);
        StringBuilder subjects = new StringBuilder();
        while (cursor.moveToNext()) {
            subjects.append(cursor.getString(cursor.getColumnIndex(RecommendTable.COL_SUBJECT))).append(';');
        }
        cursor.close();
        return subjects.toString();
    }

    private static ContentValues ad(int ggId, String subject) {
        ContentValues values = new ContentValues();
        values.put(RecommendTable.COL_GGID, ggId);
        values.put(RecommendTable.COL_SUBJECT, subject);
        return values;
    }

    @Test
    public void providerInsertsQueriesUpdatesAndDeletesByDirectoryAndItem() {
        Uri item = Uri.withAppendedPath(dir, "5");
        // first call on the provider
        assertEquals("vnd.android.cursor.item/vnd.aide.loadrecommend", resolver.getType(item));
        assertEquals("vnd.android.cursor.dir/vnd.aide.loadrecommend", resolver.getType(dir));
        assertEquals(item, resolver.insert(dir, ad(5, "a")));
        resolver.insert(dir, ad(6, "b"));
        resolver.insert(dir, ad(7, "c"));
        assertEquals("a;b;c;", subjects(dir, null));
        assertEquals("a;", subjects(item, null));
        assertEquals("", subjects(item, "subject=?", "b"));

        ContentValues changed = new ContentValues();
        changed.put(RecommendTable.COL_SUBJECT, "x");
        assertEquals(1, resolver.update(item, changed, null, null));
        assertEquals(1, resolver.update(dir, changed, "ggid=?", new String[] {"7"}));
        assertEquals("x;b;x;", subjects(dir, null));

        assertEquals(1, resolver.delete(item, null, null));
        assertEquals(1, resolver.delete(dir, "subject=?", new String[] {"x"}));
        assertEquals("b;", subjects(dir, null));
    }

    @Test
    public void providerRefusesAnUnknownUri() {
        Uri unknown = Uri.parse("content://cn.bd.familyjianshen.db/other");
        try {
            resolver.query(unknown, null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.insert(unknown, ad(1, "a"));
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    private static void store(long start, long end, int ggId) {
        FloatAd ad = new FloatAd();
        ad.ggId = ggId;
        ad.img = "https://img.example/img/ad" + ggId + "_320x480.png";
        ad.startTime = start;
        ad.endTime = end;
        AdDao.getInstance().insert(RuntimeEnvironment.getApplication(), ad);
    }

    @Test
    public void adDaoPicksOnlyAnAdActiveNowAndClearsExpiredOnes() {
        long now = System.currentTimeMillis();
        store(now - 60000, now + 60000, 1);
        store(now + 60000, now + 120000, 2);
        store(now - 120000, now - 60000, 3);
        for (int i = 0; i < 10; i++) {
            assertEquals(1, AdDao.getInstance().findRandomActive(RuntimeEnvironment.getApplication()).ggId);
            assertEquals(1, AdDao.getInstance().findRandomActiveFloatAd(RuntimeEnvironment.getApplication()).ggId);
        }
        AdDao.getInstance().clearExpired(RuntimeEnvironment.getApplication());
        List<FloatAd> left = AdDao.getInstance().queryAll(RuntimeEnvironment.getApplication());
        assertEquals(2, left.size());
        assertEquals(2, left.get(0).ggId);
        assertEquals(1, left.get(1).ggId);
    }

    /** The ad table under a create statement that fails. */
    public static class BrokenTable extends RecommendTable {
        public String getCreateSql() {
            return "CREATE TABLE loadrecommend (";
        }
    }

    @Test
    public void aFailedUpgradeKeepsTheStoredAds() {
        resolver.insert(dir, ad(5, "a"));
        SQLiteDatabase db = new BaseDBHelper(RuntimeEnvironment.getApplication(), "template.db", 2) {
            protected void createTables() {
                getTable(BrokenTable.class);
            }
        }.getWritableDatabase();
        assertEquals(1, db.getVersion());
        assertEquals("a", DatabaseUtils.stringForQuery(db, "SELECT subject FROM loadrecommend", null));
    }

    @Test
    public void homeResponseReadsTitleAndNote() throws Exception {
        HomeResponse response = new HomeResponse();
        response.parse(new JSONObject("{\"title\":\"https://img.example/bg.png\",\"note\":\"https://pkg.example/a.apk\"}"));
        LoadRecommendInfo info = LoadRecommendInfo.fromResponse(response);
        assertEquals("https://img.example/bg.png", info.getBgImg());
        assertEquals("https://pkg.example/a.apk", info.getAppDownUrl());
    }
}
