package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnono.security.LaunchApp;
import com.velnono.subhahuguard.R;

import app.util.StubSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeatOfficersProfileTest {

    /** SecurityHome's menu opens it with a plain Intent: the officers the log-in synced from the server, with their
     *  fields (the sub-division comes as "subdivison"). */
    @Test
    public void showsTheOfficersTheLogInSynced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubSetup setup = new StubSetup(app, false);
        LaunchApp.device(app);
        try {
            ScreenStub.logInAndSync();
            RecyclerView list = Robolectric.buildActivity(BeatOfficersProfile.class).setup().get().officerList;
            assertEquals(2, list.getAdapter().getItemCount());
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
            list.getAdapter().bindViewHolder(row, 0);
            assertTrue(((TextView) row.itemView.findViewById(R.id.tvSubDivision)).getText().toString().endsWith("North-1"));
        } finally {
            setup.stub.stop();
        }
    }
}
