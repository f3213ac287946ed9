package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.AppUtils;
import app.util.StubSetup;

@RunWith(RobolectricTestRunner.class)
public class BeatInformationTest {

    private StubSetup setup;
    private BeatInformation screen;

    @Before
    public void start() throws Exception {
        setup = new StubSetup(RuntimeEnvironment.getApplication(), true);
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "client_name", "guard1@central");
        open(1);
    }

    private void open(int pages) throws Exception {
        screen = Robolectric.buildActivity(BeatInformation.class).setup().get();
        Spinner locations = screen.findViewById(R.id.spinner_location);
        assertTrue(StubSetup.await(() -> locations.getCount() == pages && text(R.id.beatinfolocations).equals("l1")));
    }

    @After
    public void stop() {
        setup.stub.stop();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theBeatBookOfTheLoggedInUserIsShown() {
        assertEquals("guard1", text(R.id.beatinfonames));
        assertEquals("1200", text(R.id.etmalepopulation));
        assertEquals("Temple square", text(R.id.etimportantplaces));
        assertEquals("Shop owner", text(R.id.etimportantContact));
        assertEquals("Teachers", text(R.id.etimportantProffesion));
        assertEquals("Land reasons", text(R.id.etquarrelType));
        RecyclerView phones = screen.findViewById(R.id.recycler_view_list);
        assertEquals(1, phones.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivMap).getVisibility());
    }

    @Test
    public void aPageTheAdminEditedShowsItsNewValuesOnTheNextVisit() throws Exception {
        JsonObject edited = setup.stub.list("beatInformation").get(0);
        edited.getAsJsonObject("map_data1").addProperty("male_population", "1300");
        setup.stub.insert("beatInformation", edited);
        open(1);
        assertEquals("1300", text(R.id.etmalepopulation));
    }

    @Test
    public void aLocationWithoutPhonesOrMapDataShowsNoneOfThePreviousLocation() throws Exception {
        JsonObject bare = new JsonObject();
        bare.addProperty("user_id", "u1");
        bare.addProperty("location_id", "l2");
        setup.stub.insert("beatInformation", bare);
        open(2);
        ((Spinner) screen.findViewById(R.id.spinner_location)).setSelection(1);
        assertTrue(StubSetup.await(() -> text(R.id.beatinfolocations).equals("l2")));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_view_list)).getAdapter().getItemCount());
        assertEquals("", text(R.id.etmalepopulation));
        assertEquals("", text(R.id.etimportantplaces));
    }

    @Test
    public void textSearchKeepsOnlyTheMatchingPairsAndOpensTheirSection() {
        ((EditText) screen.findViewById(R.id.search_bar)).setText(""); // all sections closed
        ((EditText) screen.findViewById(R.id.search_bar)).setText("ravi");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etfirstPartyName).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.etmalepopulation).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contentLayout2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ivMap).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.contentLayout3).getVisibility());
        ((EditText) screen.findViewById(R.id.search_bar)).setText("");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etmalepopulation).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivMap).getVisibility());
    }

    @Test
    public void aMatchBelowTheFirstRowOfAClosedSectionOpensIt() {
        ((EditText) screen.findViewById(R.id.search_bar)).setText(""); // all sections closed
        ((EditText) screen.findViewById(R.id.search_bar)).setText("teachers"); // the contact's profession, its third row
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etimportantProffesion).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contentLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.contentLayout2).getVisibility());
    }

    @Test
    public void voiceSearchPutsTheSpokenWordsInTheSearchBar() {
        screen.findViewById(R.id.mic_button).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("temple", "tempo")));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, heard);
        assertEquals("temple", text(R.id.search_bar));
        assertEquals(View.GONE, screen.findViewById(R.id.etmalepopulation).getVisibility());
    }
}
