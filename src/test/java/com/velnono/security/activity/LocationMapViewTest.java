package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.MarkerOptions;
import com.velnono.security.rest.RestService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.ClientInfo;
import app.dialog.DialogUtil;
import app.model2.ImageRecord;

/** SharedMessageAdapter's map pin: the shared photos it passes are marked where they were shared. */
@RunWith(RobolectricTestRunner.class)
public class LocationMapViewTest {

    private ScreenStub server;

    @After
    public void stop() {
        server.stub.stop();
    }

    private static DialogUtil sharedPhoto(String url, String lat, String lng) {
        ClientInfo extra = new ClientInfo();
        extra.setUrl(url);
        DialogUtil punch = new DialogUtil();
        punch.setName(url);
        punch.setRoundType("Incident");
        punch.setLoc(new String[]{lat, lng});
        punch.setExtraInfo(extra);
        return punch;
    }

    @Test
    public void marksThePassedPhotosAtTheirPlaces() throws Exception {
        server = new ScreenStub();
        RestService.createService(server.base).updateUserGeo(server.stub.tokenFor("9876543210"), new ArrayList<>(Arrays.asList(
                sharedPhoto("http://files/gate.jpg", "12.97", "77.59"), sharedPhoto("http://files/market.jpg", "12.98", "77.60")))).execute();
        ImageRecord gate = new ImageRecord();
        gate.setImageUrl("http://files/gate.jpg");
        gate.setName("guard1");
        gate.setNote("gate broken");
        Bundle bundle = new Bundle(); // as SharedMessageAdapter builds it
        bundle.putSerializable("key", new ArrayList<>(Arrays.asList(gate)));
        bundle.putSerializable("value", "shareImage");
        final LocationMapView activity = Robolectric.buildActivity(LocationMapView.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationMapView.class).putExtras(bundle)).setup().get();
        final ArrayList<MarkerOptions> markers = new ArrayList<>();
        activity.onMapReady(MapRecorder.recordingMap(markers));

        ScreenStub.await(() -> !markers.isEmpty());
        assertEquals(1, markers.size());
        assertEquals("guard1", markers.get(0).getTitle());
        assertEquals("gate broken", markers.get(0).getSnippet());
        assertEquals(12.97, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(77.59, markers.get(0).getPosition().longitude, 1e-9);
    }
}
