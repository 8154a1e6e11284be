/*
 * Runs SentenceDao against Robolectric's database to check three things: seeding, the queries that
 * tell seeded trial rows (type 1) from category rows, and how a study status, once set, survives
 * later updates. Each test builds its DAO on the current test application after the reset has
 * cleared the static database, so counts start at 0.
 */
package com.obretia.app.dailysentence.sentence;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.db.SentenceDao;
import com.obretia.app.dailysentence.util.SentenceUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SentenceDbTest {

    /**
     * Because the field is static, null is both the target object passed to set and the value
     * written into it.
     */
    @Before
    public void freshDatabase() throws Exception {
        // the DAO keeps its database in a static field, which outlives a test's application
        Field db = SentenceDao.class.getDeclaredField("database");
        db.setAccessible(true);
        db.set(null, null);
    }

    @Test
    public void seedFillsOnceAndTypeQueriesFindTrialAndCategoryRows() {
        SentenceDao dao = new SentenceDao(RuntimeEnvironment.getApplication());
        assertEquals(0, dao.count());
        SentenceData.populate(dao);
        assertEquals(21, dao.count());
        // A second seed call is expected to add nothing, so the count stays at 21 rather than 42.
        SentenceData.populate(dao);
        assertEquals(21, dao.count());

        // the seed rows are trial rows
        Sentence trial = dao.getRandomSentence("en");
        assertEquals(1, trial.getType());
        assertEquals("en", trial.getLangs());
        assertEquals(0, dao.getSentencesNotOfType("en").size());

        // a category row, saved as the former-sentences list saves it
        Sentence listed = new Sentence();
        listed.setSid(900);
        listed.setSentence("Time is money.");
        listed.setLang("en");
        listed.setPubDate("2013-05-06");
        // The category name is turned into a category id, and the query below expects that id to
        // come back as type 4, not type 2.
        listed.setCateId(SentenceUtils.getClassifyId("商务口语"));
        dao.saveOrUpdate(listed);

        List<Sentence> business = dao.getSentencesByType("en", 4);
        assertEquals(1, business.size());
        assertEquals(900, business.get(0).getSid());
        // Saved with dashes, the publish date is expected back with the dashes removed.
        assertEquals("20130506", business.get(0).getPubdate());
        assertEquals(0, dao.getSentencesByType("en", 2).size());
        // Random picks are expected to stay among the trial rows even with a category row present.
        assertEquals(1, dao.getRandomSentence("en").getType());
    }

    @Test
    public void studyStatusIsKeptOnceSetAndPendingUntilSynced() {
        SentenceDao dao = new SentenceDao(RuntimeEnvironment.getApplication());
        SentenceData.populate(dao);
        // offline result: status saved, row marked for upload
        dao.updateStatus(1, 5000, 1, 1);
        // The second call carries a longer duration and zero flags, yet the reads below expect the
        // first call's values, so a status once set is not overwritten.
        dao.updateStatus(1, 9000, 0, 0);
        Sentence studied = dao.getSentenceByDate("en", "20120427");
        assertEquals(1, studied.getResult());
        assertEquals(5000, studied.getStudyDuration());
        assertEquals(1, studied.getUpdate());
    }
}
