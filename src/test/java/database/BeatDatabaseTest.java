package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.model2.BeatBook;
import app.model2.BeatOfficer;
import app.model2.Contact;

/** The store's rules, through the members the screens call. */
@RunWith(RobolectricTestRunner.class)
public class BeatDatabaseTest {

    private final BeatDatabase db = new BeatDatabase(RuntimeEnvironment.getApplication());

    private long punch(String name, String date, String round) {
        Contact c = new Contact();
        c.setQrName(name);
        c.setQrDate(date);
        c.setQrRound(round);
        c.setLongitude(77.5);
        return db.insertContact(c);
    }

    private void beat(String name, String userId, String shift, String ssid) {
        BeatBook b = new BeatBook();
        b.setLocationName(name);
        b.setUserId(userId);
        b.setShiftTime(shift);
        b.setLocationType("marked");
        b.setSsid(ssid);
        b.setLatitude("12.9");
        b.setLongitude("77.5");
        db.addBeatBook(b);
    }

    private void officer(String id, String phone, String shift) {
        BeatOfficer o = new BeatOfficer();
        o.setId(id);
        o.setPhoneNumber(phone);
        o.setShiftTime(shift);
        db.addBeatOfficer(o);
    }

    @Test
    public void punchIsStoredAndListedByItsDateAndRound() {
        assertTrue(punch("Gate", "Mon Jan 06 2025", "1") > 0);
        punch("Gate", "Tue Jan 07 2025", "2");
        List<Contact> day = db.getContactsByDate("Mon Jan 06 2025");
        assertEquals(1, day.size());
        assertEquals("Gate", day.get(0).getQrName());
        assertEquals(77.5, day.get(0).longitude, 0);
        assertEquals(Arrays.asList("Mon Jan 06 2025", "Tue Jan 07 2025"), db.getScanDates());
        assertEquals("2", db.getRoundsByDate("Tue Jan 07 2025").get(0).getLabel());
    }

    @Test
    public void splashPruneRemovesDatesOnOrBeforeCutoffAndKeepsLaterOnes() throws Exception {
        punch("A", "Wed Jan 01 2025", "1");
        punch("B", "Fri Jan 10 2025", "1");
        punch("C", "Sat Jan 11 2025", "1");
        // as SplashScreen.removeExpiredDates: a stored date on or before the cutoff is removed
        SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
        for (String date : db.getScanDates()) {
            if (sdf.parse(date).compareTo(sdf.parse("Fri Jan 10 2025")) <= 0) db.removeRecordsForDate(date);
        }
        assertEquals(Arrays.asList("Sat Jan 11 2025"), db.getScanDates());
    }

    @Test
    public void pendingPunchesAreMarkedSent() {
        punch("A", "Mon Jan 06 2025", "1");
        punch("B", "Mon Jan 06 2025", "1");
        List<Contact> pending = db.getPendingContacts();
        assertEquals(2, pending.size());
        db.saveContacts(pending.subList(0, 1));
        assertEquals("B", db.getPendingContacts().get(0).getQrName());
        assertEquals(1, db.getPendingContacts().size());
    }

    @Test
    public void officersAreFoundByShiftHourAndByLoginPhone() {
        officer("o1", "9000000001", "14");
        officer("o2", "9000000002", "22");
        assertEquals("o1", db.getBeatOfficers("14", null, null).get(0).getId());
        assertEquals(1, db.getBeatOfficers("14", "", null).size());
        assertEquals("22", db.getBeatTime(null, "o2", null));
        assertEquals("o2", db.getOfficersByPhone("9000000002").get(0).getId());
        assertTrue(db.getOfficersByPhone("9000000003").isEmpty());
    }

    @Test
    public void beatPointsAreFoundByQrNameAndByWifiSsid() {
        beat("Gate", "u1", "06", "HomeNet*#*#Office");
        beat("Gate", "u2", "14", "Office");
        beat("Park", "u1", "14", "OfficeGuest");
        assertEquals("u1", db.getBeatBook("Gate").getUserId());
        assertNull(db.getBeatBook("Nowhere").getLocationName());
        assertEquals(Arrays.asList("Gate"), db.findBeatsForSsid("Office"));
        assertEquals(2, db.countBeatPoints("Gate", "Office"));
        assertEquals("Latitude:12.9 Longitude:77.5", db.getBeatCoordinates("Gate", "HomeNet").get(0));
        assertEquals(2, db.getBeatBooks("u1", "all", "marked").size());
        assertEquals(1, db.countPunches("u1", "06"));
    }

    @Test
    public void logoutClearsPunchesBeatsAndOfficers() {
        punch("A", "Mon Jan 06 2025", "1");
        beat("Gate", "u1", "06", "Office");
        officer("o1", "9000000001", "14");
        db.clearContacts();
        db.clearBeats();
        db.clearBeatOfficers();
        assertTrue(db.getAllContacts().isEmpty());
        assertTrue(db.hasNoAssignment());
        assertTrue(db.getAllOfficers().isEmpty());
    }
}
