package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnono.security.LaunchApp;
import com.velnono.subhahuguard.R;

import app.util.StubSetup;

import app.model2.BeatOfficer;
import database.BeatDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeatOfficersProfileTest {

    /** SecurityHome's menu opens it with a plain Intent: the officers stored at log-in. */
    @Test
    public void listsTheStoredOfficers() {
        BeatDatabase db = new BeatDatabase(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"Ravi Kumar", "Asha Rao"}) {
            BeatOfficer officer = new BeatOfficer();
            officer.setName(name);
            db.addBeatOfficer(officer);
        }
        BeatOfficersProfile screen = Robolectric.buildActivity(BeatOfficersProfile.class).setup().get();
        assertEquals(2, screen.officerList.getAdapter().getItemCount());
    }

    /** The officers the log-in synced from the server show its fields (the sub-division comes as "subdivison"). */
    @Test
    public void showsTheOfficersTheLogInSynced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubSetup setup = new StubSetup(app, false);
        LaunchApp.device(app);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.etPhone)).setText("9876543210");
            login.findViewById(R.id.btnLogin).performClick();
            assertTrue(StubSetup.await(() -> new BeatDatabase(app).getAllOfficers().size() == 2));
            RecyclerView list = Robolectric.buildActivity(BeatOfficersProfile.class).setup().get().officerList;
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
            list.getAdapter().bindViewHolder(row, 0);
            assertTrue(((TextView) row.itemView.findViewById(R.id.tvSubDivision)).getText().toString().endsWith("North-1"));
        } finally {
            setup.stub.stop();
        }
    }
}
