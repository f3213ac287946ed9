/*
 * Shows the CCTNS records passed in the launching intent as a list, with records that carry a
 * confidence score first, highest score first, each score turned into a percentage rounded to two
 * decimals. onCreate reads and filters the records, fills pendingVisits with one face URL per
 * scored record, and then calls setupList. setupList hands the list and pendingVisits to a
 * CctnsAdapter, which reports taps back through the ActionListener callbacks. A location tap opens
 * a full-screen detail dialog. A directions tap opens a note dialog whose upload button sends the
 * record's face URL, name and note to MainService.
 */
package com.velnono.security.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import app.adapter.CctnsAdapter;
import app.model2.CctnsRecord;
import app.model2.ImageRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class MatchedCCTNSDisplay extends BaseActivity implements CctnsAdapter.ActionListener {
    /**
     * Every record from the intent, in the order received; the list shows these only when none of
     * them has a confidence value.
     */
    public ArrayList<CctnsRecord> records;
    public RecyclerView recyclerView;
    public CctnsAdapter adapter;
    /**
     * Records with a non-null confidence, rescaled to a percentage and sorted from high to low in
     * onCreate before the adapter sees them.
     */
    public ArrayList<CctnsRecord> filteredRecords;
    /**
     * Gets one ImageRecord per scored record holding its face URL, in the same sorted order as
     * filteredRecords.
     */
    public ArrayList<ImageRecord> visitNotes;
    /**
     * Handed to the adapter in setupList, so it must be filled before that call; it stays empty
     * when the unscored fallback list is shown.
     */
    public ArrayList<ImageRecord> pendingVisits;

    /**
     * Builds a new layout manager and adapter on each call and replaces whatever adapter was
     * attached. isVisitRequired is passed to the adapter: true for the scored list and false for
     * the fallback list.
     */
    public final void setupList(ArrayList<CctnsRecord> records, boolean isVisitRequired) {
        // use a linear layout manager
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // specify an adapter
        adapter = new CctnsAdapter(this, records, this, isVisitRequired,pendingVisits,false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills every label of the detail layout with a bold field name followed by the record's
     * value; a null value prints as the text null because of string concatenation.
     */
    public final void showDetailDialog(final CctnsRecord cctnsRecord) {
        final Dialog dialog2 = new Dialog(this);
        // FEATURE_NO_TITLE has to be requested before setContentView, or
        // the platform throws.
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.cctnschildalerdialog);
        // Back presses and outside taps do not close the dialog, so the OK button is the only way
        // to dismiss it.
        dialog2.setCancelable(false);
        TextView tvName = (TextView) dialog2.findViewById(R.id.tvName);
        TextView tvoccupationOfAccused = (TextView) dialog2.findViewById(R.id.tvoccupationOfAccused);
        TextView tvsecOflaw = (TextView) dialog2.findViewById(R.id.tvsecOflaw);
        TextView tvAge = (TextView) dialog2.findViewById(R.id.tvAge);
        TextView tvNameOfCrNo = (TextView) dialog2.findViewById(R.id.tvNameOfCrNo);
        TextView tvdateOfArrest = (TextView) dialog2.findViewById(R.id.tvdateOfArrest);
        TextView tvDateOfCardReceived = (TextView) dialog2.findViewById(R.id.tvDateOfCardReceived);
        TextView tvModusOperandi = (TextView) dialog2.findViewById(R.id.tvModusOperandi);
        TextView tvmoMethod = (TextView) dialog2.findViewById(R.id.tvmoMethod);
        TextView tvToolsUsed = (TextView) dialog2.findViewById(R.id.tvToolsUsed);
        TextView tvproperty = (TextView) dialog2.findViewById(R.id.tvproperty);
        TextView tvValue = (TextView) dialog2.findViewById(R.id.tvValue);
        TextView tvTransportUsed = (TextView) dialog2.findViewById(R.id.tvTransportUsed);
        TextView tvNative = (TextView) dialog2.findViewById(R.id.tvNative);
        TextView tvPlace = (TextView) dialog2.findViewById(R.id.tvPlace);
        TextView tvDivision = (TextView) dialog2.findViewById(R.id.tvDivision);
        TextView tvPlaceOfAssembling = (TextView) dialog2.findViewById(R.id.tvPlaceOfAssembling);
        TextView tvStrengthOfGang = (TextView) dialog2.findViewById(R.id.tvStrengthOfGang);
        TextView tvAccomplices = (TextView) dialog2.findViewById(R.id.tvAccomplices);
        TextView tvReceiversName = (TextView) dialog2.findViewById(R.id.tvReceiversName);
        TextView tvLanguagesKnown = (TextView) dialog2.findViewById(R.id.tvLanguagesKnown);
        TextView tvDateOfRelease = (TextView) dialog2.findViewById(R.id.tvDateOfRelease);
        TextView tvCaseStatus = (TextView) dialog2.findViewById(R.id.tvCaseStatus);
        TextView tvCCNo = (TextView) dialog2.findViewById(R.id.tvCCno);


        tvName.setText(Html.fromHtml("<b>NameAddress:</b>" + cctnsRecord.getNameAddress()));
        tvoccupationOfAccused.setText(Html.fromHtml("<b>OccupationOfAccused:</b>" + cctnsRecord.getOccupationOfAccused()));
        tvsecOflaw.setText(Html.fromHtml("<b>SecOfLaw:</b>" + cctnsRecord.getSecOfLaw()));
        tvAge.setText(Html.fromHtml("<b>Age:</b>" + cctnsRecord.getAge()));
        tvNameOfCrNo.setText(Html.fromHtml("<b>NameOfCrNo:</b>" + cctnsRecord.getNameOfCrNo()));
        tvdateOfArrest.setText(Html.fromHtml("<b>DateOfArrest:</b>" + cctnsRecord.getDateOfArrest()));
        tvDateOfCardReceived.setText(Html.fromHtml("<b>DateOfCardReceived:</b>" + cctnsRecord.getDateOfCardReceived()));
        tvModusOperandi.setText(Html.fromHtml("<b>ModusOperandi:</b>" + cctnsRecord.getModusOperandi()));
        tvmoMethod.setText(Html.fromHtml("<b>MoMethod:</b>" + cctnsRecord.getMoMethod()));
        tvToolsUsed.setText(Html.fromHtml("<b>ToolsUsed:</b>" + cctnsRecord.getToolsUsed()));
        tvproperty.setText(Html.fromHtml("<b>Property:</b>" + cctnsRecord.getProperty()));
        tvValue.setText(Html.fromHtml("<b>Value:</b>" + cctnsRecord.getValue()));
        tvTransportUsed.setText(Html.fromHtml("<b>TransportUsed:</b>" + cctnsRecord.getTransportUsed()));
        tvNative.setText(Html.fromHtml("<b>Native:</b>" + cctnsRecord.getNativePlace()));
        tvPlace.setText(Html.fromHtml("<b>Place:</b>" + cctnsRecord.getPlace()));
        tvDivision.setText(Html.fromHtml("<b>Division:</b>" + cctnsRecord.getDivision()));
        tvPlaceOfAssembling.setText(Html.fromHtml("<b>PlaceOfAssembling:</b>" + cctnsRecord.getPlaceOfAssembling()));
        tvStrengthOfGang.setText(Html.fromHtml("<b>StrengthOfGang:</b>" + cctnsRecord.getStrengthOfGang()));
        tvAccomplices.setText(Html.fromHtml("<b>Accomplices:</b>" + cctnsRecord.getAccomplices()));
        tvReceiversName.setText(Html.fromHtml("<b>ReceiversName:</b>" + cctnsRecord.getReceiversName()));
        tvLanguagesKnown.setText(Html.fromHtml("<b>LanguagesKnown:</b>" + cctnsRecord.getLanguagesKnown()));
        tvDateOfRelease.setText(Html.fromHtml("<b>DateOfRelease:</b>" + cctnsRecord.getDateOfRelease()));
        tvCaseStatus.setText(Html.fromHtml("<b>CaseStatus:</b>" + cctnsRecord.getCaseStatus()));
        tvCCNo.setText(Html.fromHtml("<b>CCNo:</b>" + cctnsRecord.getCcNo()));

        Button dialogButton = (Button) dialog2.findViewById(R.id.btnOK);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
        // -1 is MATCH_PARENT for both width and height, so the dialog fills the screen.
        dialog2.getWindow().setLayout(-1, -1);
    }

    /**
     * Asks for an optional note and, on upload, starts MainService with the cctnsvisit action; the
     * dialog itself stores nothing.
     */
    public final void showVisitDialog(final CctnsRecord record) {
        final Dialog dialog2 = new Dialog(this);
        dialog2.setContentView(R.layout.action_bar_dialog);
        dialog2.setTitle("Person Visting Patrolling");
        final EditText imagename_et = (EditText) dialog2.findViewById(R.id.imageName_et);
        dialog2.show();
        // Full width (-1, MATCH_PARENT) and height sized to content (-2, WRAP_CONTENT).
        dialog2.getWindow().setLayout(-1, -2);
        Button upload_btn = (Button) dialog2.findViewById(R.id.upload_btn);
        // on click, close the dialog and report the visit to MainService
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty note box sends the literal string NULL instead of an empty string, so
                // the service always receives a NOTE extra with text in it.
                String noteTxt = "NULL";
                if (!imagename_et.getText().toString().equals("")) {
                    noteTxt = imagename_et.getText().toString();
                }
                dialog2.dismiss();
                // The extras carry the record's face URL, its name-and-address, the note, and the
                // type tag cctns.
                Intent intent = new Intent(MatchedCCTNSDisplay.this, MainService.class);
                intent.setAction("security.house.com.cctnsvisit");
                intent.putExtra("URL", record.getFaceUrl());
                intent.putExtra("NOTE", noteTxt);
                intent.putExtra("type", "cctns");
                intent.putExtra("name",record.getNameAddress());
                startService(intent);
            }
        });
    }

    @Override
    public void onPickLocation(CctnsRecord record) {

    }

    @Override
    public void onDirections(CctnsRecord record) {
        // A directions tap from the adapter opens the visit note dialog for that record.
        showVisitDialog(record);
    }

    @Override
    public void onLocationClick(CctnsRecord record) {
        // A location tap shows the full record details in a dialog.
        showDetailDialog(record);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matched_cctnsdisplay);
        recyclerView = findViewById(R.id.recycler_view);
        filteredRecords = new ArrayList<>();
        visitNotes = new ArrayList<>();
        pendingVisits = new ArrayList<>();
        //Getting the intent extras
        Bundle arg = getIntent().getExtras();
        //Receive CCTNS data ArrayList Records<>
        records = (ArrayList<CctnsRecord>) arg.getSerializable("cctnsList");
        //Formatting upto two-decimal points and filtering those records with Confidence != null
        for (int index = 0; index < records.size(); index++) {
            // Records whose confidence is null are left out of filteredRecords entirely.
            Double confidence = records.get(index).getConfidence();
            if (confidence != null) {
                // Rescales the fraction to a percentage and rounds to two decimals by formatting:
                // 0.87346 becomes 87.346, formats as 87.35 and parses back. Locale.US keeps the
                // decimal separator a dot, so parseDouble can read the text whatever the device
                // locale.
                double confidenceTwoDecimal =
                        Double.parseDouble(String.format(Locale.US, "%.2f", confidence * 100));
                // The record is changed in place, so records and filteredRecords share the
                // rescaled object.
                records.get(index).setConfidence(confidenceTwoDecimal);
                filteredRecords.add(records.get(index));
            }
        }
        //Sort in descending order based on confidence
        if (filteredRecords != null) {
            Collections.sort(filteredRecords, new Comparator<CctnsRecord>() {
                @Override
                public int compare(CctnsRecord arg0, CctnsRecord arg1) {
                    // The arguments are swapped to sort in descending order, so 91.2 sorts before
                    // 87.35. Every element here has a non-null confidence, so unboxing cannot
                    // fail.
                    return Double.compare(arg1.getConfidence(), arg0.getConfidence());
                }

                @Override
                public boolean equals(Object obj) {
                    return false;
                }
            });
            if (filteredRecords.size() > 0) {
                //Every record with a confidence value is added as a pending visit
                for (int index = 0; index < filteredRecords.size(); index++) {
                    // pendingVisits is filled before setupList because the adapter receives that
                    // same list.
                    ImageRecord note = new ImageRecord();
                    note.setImageUrl(filteredRecords.get(index).getFaceUrl());
                    pendingVisits.add(note);
                }
                //Adapter is set with visits required
                setupList(filteredRecords, true);
            }
            //An entry for every record with a confidence value is noted in visitNotes
            for (int index = 0; index < filteredRecords.size(); index++) {
                ImageRecord note = new ImageRecord();
                note.setImageUrl(filteredRecords.get(index).getFaceUrl());
                visitNotes.add(note);
            }
        }
        // Fallback that shows all records without scores. If records is also empty, no adapter is
        // attached and the list stays blank.
        if(filteredRecords.size()==0 && records.size()>0){
            //No record has a confidence value, so isVisitRequired is set to false
            setupList(records, false);
        }
    }
}
