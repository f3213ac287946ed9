package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnono.security.services.LocationService;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

/** NearBy (HomeMenuFragment tile 22): at the first fix, the beat points within 200 m and the live officers are listed. */
@RunWith(RobolectricTestRunner.class)
public class LiveMapActivityTest {

    private ScreenStub server;

    @After
    public void stop() {
        server.stub.stop();
    }

    @Test
    public void listsNearbyPointsAndLiveOfficers() throws Exception {
        server = new ScreenStub();
        AppUtils.saveString(RuntimeEnvironment.getApplication(), "client_name", "guard1@central");
        Intent located = new Intent(RuntimeEnvironment.getApplication(), LocationService.class)
                .setAction("com.velnono.security.broadcastreceivers.LocationUpdatesBroadcast.action.PROCESS_UPDATES")
                .putExtra("latitude", 12.9720).putExtra("longitude", 77.5950);
        Robolectric.buildIntentService(LocationService.class, located).create().handleIntent(); // the officer's own location, as written
        final LiveMapActivity activity = Robolectric.buildActivity(LiveMapActivity.class).setup().get();

        activity.onCoordinates(12.9716, 77.5946); // the tracker's first fix
        ScreenStub.await(() -> activity.adapter.getItemCount() == 2);

        RecyclerView list = activity.findViewById(R.id.rvPoints);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount()); // Market Square, 217 m away, is left out
        assertEquals("Main Gate", ((TextView) list.getChildAt(0).findViewById(R.id.tvPointName)).getText().toString());
        assertEquals("9876543210", ((TextView) list.getChildAt(0).findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("guard1", ((TextView) list.getChildAt(1).findViewById(R.id.tvPointName)).getText().toString());
        assertEquals("guard1", activity.officerMarkers.get(0).getTitle());
    }
}
