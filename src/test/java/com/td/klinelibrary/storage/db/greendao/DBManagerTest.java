/*
 * A Robolectric round-trip test for the greenDAO tables behind DBManager: rows are written through
 * each of the four DAOs, init is called a second time, and the rows are then read with the filters
 * and ordering the test applies to each table. Each row that comes back is compared field by field
 * with the instance that was inserted, so a column that is dropped or mapped wrongly fails the
 * test.
 */
package com.td.klinelibrary.storage.db.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;

import com.td.klinelibrary.bean.KLineEntity;
import com.td.klinelibrary.bean.MinuteLineEntity;
import com.td.klinelibrary.bean.StrategyEntity;
import com.td.klinelibrary.bean.TradeEntity;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /** Rows go in through the DAOs, then the database is opened again and read as the managers do. */
    @Test
    public void rowsReadBackWholeThroughTheManagersQueries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DBManager db = DBManager.get();
        // The DAOs are taken from DBManager only after init has been called with the application.
        db.init(app);
        // day2 is inserted before day1, so only the ascending Date order puts "2019-05-07" first.
        KLineEntity day2 = new KLineEntity(1, "600000", "PF", "2019-05-08", 10.1f, 10.5f, 9.9f,
                10.2f, "12345", 1.5f, 0.3f, 100f, 80f, 10f, 0.2f, 1.98f);
        // A null text field, to check that null comes back as null.
        KLineEntity day1 = new KLineEntity(2, "600000", "PF", "2019-05-07", 9f, 10f, 8.5f, 9.5f,
                null, 2f, 0.1f, 90f, 70f, 9.2f, 0.3f, 3.26f);
        KLineEntity other = new KLineEntity(3, "000001", "PA", "2019-05-06", 1f, 1f, 1f, 1f, "1",
                1f, 1f, 1f, 1f, 1f, 1f, 1f);
        db.getkDao().insertInTx(day2, day1, other);
        // Only this trade has both code 600000 and strategy s1; the other two differ in one of
        // them.
        TradeEntity trade = new TradeEntity(1, "600000", "PF", "2019-05-07", "s1", "Alpha", 2,
                9.5f, "2019-05-06", 0.12f, 0.01f, 0.05f, -0.03f, 9.1f, "2019-05-01");
        db.getTradeEntityDao().insertInTx(trade,
                new TradeEntity(2, "600000", "PF", "2019-05-08", "s2", "Beta", 1, 10f, null, 0, 0,
                        0, 0, 0, null),
                new TradeEntity(3, "000001", "PA", "2019-05-07", "s1", "Alpha", 1, 1f, null, 0, 0,
                        0, 0, 0, null));
        MinuteLineEntity minute = new MinuteLineEntity(1, "600000", "2019-05-08 09:31:00", 10.3f,
                10.25f, 0.1f, 0.98f, 0.02f, 3400f);
        // A row for the other code at the same time, which the code filter must exclude.
        db.getMinuteLineEntityDao().insertInTx(minute,
                new MinuteLineEntity(2, "000001", "2019-05-08 09:31:00", 1f, 1f, 0, 0, 0, 1f));
        // Both rows share strategy s1 and differ only in type (1 and 2), so each query below must
        // match exactly one of them.
        StrategyEntity left = new StrategyEntity(1, "s1", 1, "2019-05-08", 0.15f, 0.2f, 0.05f,
                0.01f, 0.12f);
        StrategyEntity right = new StrategyEntity(2, "s1", 2, "2019-05-08 13:05:00", 0.16f,
                0.21f, 0.04f, 0.02f, 0.13f);
        db.getStrategyEntityDao().insertInTx(left, right,
                new StrategyEntity(3, "s2", 1, "2019-05-08", 1f, 1f, 1f, 1f, 1f));

        // A second init before any read; every row must still come back whole after it.
        db.init(app);

        QueryBuilder<KLineEntity> kQuery = db.getkDao().queryBuilder();
        kQuery.where(KLineEntityDao.Properties.Code.eq("600000"))
                .orderAsc(KLineEntityDao.Properties.Date);
        List<KLineEntity> klist = kQuery.list();
        assertEquals(2, klist.size());
        assertWhole(day1, klist.get(0));
        assertWhole(day2, klist.get(1));

        List<TradeEntity> tlist = db.getTradeEntityDao().queryBuilder()
                .where(TradeEntityDao.Properties.Code.eq("600000"),
                        TradeEntityDao.Properties.StrategyId.eq("s1")).list();
        assertEquals(1, tlist.size());
        assertWhole(trade, tlist.get(0));

        List<MinuteLineEntity> mlist = db.getMinuteLineEntityDao().queryBuilder()
                .where(MinuteLineEntityDao.Properties.Code.eq("600000")).list();
        assertEquals(1, mlist.size());
        assertWhole(minute, mlist.get(0));

        for (StrategyEntity expected : new StrategyEntity[] {left, right}) {
            QueryBuilder<StrategyEntity> sQuery = db.getStrategyEntityDao().queryBuilder();
            // and() joins both conditions into the one where clause, and type is read straight
            // from the expected entity's field.
            sQuery.where(sQuery.and(StrategyEntityDao.Properties.StrategyId.eq("s1"),
                    StrategyEntityDao.Properties.Type.eq(expected.type)));
            List<StrategyEntity> slist = sQuery.list();
            assertEquals(1, slist.size());
            assertWhole(expected, slist.get(0));
        }
    }

    /** Every public field of the row read back equals the one inserted. */
    private static void assertWhole(Object expected, Object actual) throws IllegalAccessException {
        // The row must be a new object built from the database, not the inserted instance handed
        // back.
        assertNotSame(expected, actual);
        // getFields lists public fields only, inherited ones included, so private fields are not
        // compared; the field name becomes the failure message.
        for (Field field : expected.getClass().getFields()) {
            assertEquals(field.getName(), field.get(expected), field.get(actual));
        }
    }
}
