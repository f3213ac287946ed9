package com.velnono.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.github.mikephil.charting.charts.BarChart;
import com.google.common.io.ByteStreams;
import com.velnono.subhahuguard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.fragment.QrGraphFragment;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class BarChartTest {

    private ScreenStub server;

    @Before
    public void start() throws Exception {
        server = new ScreenStub();
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("QR_SmartSecuraGuard", 0).edit()
                .putString("client_name", "guard1@central").commit();
    }

    @After
    public void stop() {
        server.stub.stop();
    }

    @Test
    public void rangeOpensTheReportChartsAndTheCsvReportIsShared() throws Exception {
        BarChartGraph graph = Robolectric.buildActivity(BarChartGraph.class).setup().get();
        graph.onDateRangeSelected("2024-04-01", "2024-04-01", "fromDate");
        graph.onDateRangeSelected("2024-05-01", "2024-05-01", "toDate");
        graph.findViewById(R.id.btn_proceed).performClick();
        Intent next = shadowOf(graph).getNextStartedActivity();
        assertEquals(BarChartActivity.class.getName(), next.getComponent().getClassName());
        BarChartActivity charts = Robolectric.buildActivity(BarChartActivity.class, next).setup().get();
        BarChart chart = charts.findViewById(R.id.barchart);
        ScreenStub.await(() -> chart.getData() != null);
        assertNotNull(chart.getData());
        graph.findViewById(R.id.ivBeatReport).performClick();
        ScreenStub.await(() -> shadowOf(graph).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(graph).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // shared as a content uri, readable by the app it is sent to
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri report = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", report.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = graph.getContentResolver().openInputStream(report)) {
            assertTrue(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8).startsWith("Name,User,Scan time"));
        }
    }

    @Test
    public void anExpiredLogInClosesTheChartsLoadingDialog() throws Exception {
        BarChartGraph graph = Robolectric.buildActivity(BarChartGraph.class).setup().get();
        graph.onDateRangeSelected("2024-04-01", "2024-04-01", "fromDate");
        graph.onDateRangeSelected("2024-05-01", "2024-05-01", "toDate");
        graph.findViewById(R.id.btn_proceed).performClick();
        AppUtils.saveString(graph, "authorizeKey", "expired");
        BarChartActivity charts = Robolectric.buildActivity(BarChartActivity.class, shadowOf(graph).getNextStartedActivity()).setup().get();
        QrGraphFragment page = (QrGraphFragment) charts.getSupportFragmentManager().getFragments().get(0);
        assertTrue(ScreenStub.await(() -> !page.progressDialog.isShowing()));
    }
}
