package app.model2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.attrs.EventDateComparator;

/** The orders that the lists of gate passes, beat points and shared photos rest on. */
public class ModelOrderTest {

    @Test
    public void gatePassesSortNewestFirst() {
        GatePass older = new GatePass();
        older.createdAt = "2026-12-01 09:00";
        GatePass newer = new GatePass();
        newer.createdAt = "2026-12-02 08:00";
        List<GatePass> passes = new ArrayList<>(Arrays.asList(older, newer));
        Collections.sort(passes);
        assertEquals(Arrays.asList(newer, older), passes);
    }

    @Test
    public void beatPointsSortByName() {
        BeatBook b = new BeatBook();
        b.setLocationName("Bus stand");
        BeatBook a = new BeatBook();
        a.setLocationName("Ashram");
        List<BeatBook> points = new ArrayList<>(Arrays.asList(b, a));
        Collections.sort(points);
        assertEquals(Arrays.asList(a, b), points);
    }

    @Test
    public void sharedPhotosOrderByTimestampAndUnreadableOnesLast() {
        ImageRecord early = new ImageRecord();
        early.setTimestamp("2026-12-01T09:00Z");
        ImageRecord late = new ImageRecord();
        late.setTimestamp("2026-12-01T10:30Z");
        ImageRecord broken = new ImageRecord();
        broken.setTimestamp("yesterday");
        EventDateComparator order = new EventDateComparator();
        assertEquals(-1, order.compare(early, late));
        assertEquals(1, order.compare(late, early));
        assertEquals(-1, order.compare(early, broken));
    }
}
