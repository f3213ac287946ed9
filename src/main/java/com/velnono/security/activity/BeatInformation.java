/*
 * Shows the beat details for the signed-in user: it fetches beat records from a REST endpoint,
 * stores them in a local BeatDatabase and then fills a location spinner whose selection drives
 * every detail view on the screen. The detail rows sit in three collapsible sections, and a search
 * box highlights matching rows, hides the rest and opens the sections that hold matches. Speech
 * input writes its result into the same search box. Section state lives in three expanded flags
 * that both the header taps and the search logic read and write, so the arrows and visibility stay
 * in step. The views are populated only after the network call succeeds with a non-empty list.
 */
package com.velnono.security.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import adapter.BeatListAdapter;

import app.fragment.BeatInfoFragment;

import app.model2.BeatInformation2;
import app.model2.MapData;
import app.model2.UserRef;

import database.BeatDatabase;

/**
 * Activity that also implements BeatInfoFragment.BeatInfoListener; all state is held in public
 * fields that the listeners and helper methods share.
 */
public class BeatInformation extends BaseActivity implements BeatInfoFragment.BeatInfoListener {

    /**
     * Assigned only in setupViews, from the same R.id.search_bar as searchField, so text set here
     * also reaches the watcher that onCreate attached to searchField.
     */
    public EditText searchBar;
    /**
     * Carries the TextWatcher that drives highlightMatches on every edit.
     */
    public EditText searchField;
    public String logTag = "QR_BeatInformation";
    public RecyclerView recyclerView;
    /**
     * Built in setupViews from the stored "userIds_list" entries, one UserRef per entry.
     */
    public List<UserRef> userLocations;
    /**
     * Location currently picked in the spinner; used as the key for every database lookup in the
     * selection listener.
     */
    public String selectedLocation;
    public List<BeatInformation2> beatInfoList;
    public BeatDatabase database;
    public TabLayout tabLayout;
    public LinearLayout contentLayout, contentLayout2, contentLayout3;
    public LinearLayout headerLayout, headerLayout2, headerLayout3;
    public ImageView arrowIcon, arrowIcon2, arrowIcon3;
    /**
     * These three flags track whether each content section is open; toggleSection and
     * setSectionVisible both read and write them, so a header tap and a search see the same state.
     */
    public boolean contentOneExpanded = false;
    public boolean contentTwoExpanded = false;
    public boolean contentThreeExpanded = false;
    public List<TextView> detailViews; // Title/data view pairs searched by the filter
    /**
     * Insertion-ordered copy of the stored user id set, rebuilt on each setupViews call.
     */
    public LinkedHashSet<String> userIdSet;
    public BeatInfoFragment presenter;
    public ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.activity_beat_information);
        searchField = findViewById(R.id.search_bar);

        // Initialize ScrollView
        scrollView = findViewById(R.id.scrollView);

        // The list must keep title, then data, in that order, with an even count, because
        // highlightMatches and showAllBeats read entries i and i + 1 together; the 42 entries
        // below form 21 pairs.
        detailViews = new ArrayList<>();
        detailViews.add(findViewById(R.id.beatinfonames1));
        detailViews.add(findViewById(R.id.beatinfonames));
        detailViews.add(findViewById(R.id.beatinfonames2));
        detailViews.add(findViewById(R.id.beatinfolocations));
        detailViews.add(findViewById(R.id.beatinfonames3));
        detailViews.add(findViewById(R.id.etmalepopulation));
        detailViews.add(findViewById(R.id.beatinfonames4));
        detailViews.add(findViewById(R.id.etfemalepopulation));
        detailViews.add(findViewById(R.id.beatinfonames5));
        detailViews.add(findViewById(R.id.etotherpopulation));
        detailViews.add(findViewById(R.id.beatinfonames6));
        detailViews.add(findViewById(R.id.etimportantplaces));
        detailViews.add(findViewById(R.id.beatinfonames7));
        detailViews.add(findViewById(R.id.etvillagegatherresources));
        detailViews.add(findViewById(R.id.beatinfonames8));
        detailViews.add(findViewById(R.id.etannualcelbrations));
        detailViews.add(findViewById(R.id.beatinfonames9));
        detailViews.add(findViewById(R.id.etloacalfestivaldescription));
        detailViews.add(findViewById(R.id.beatinfonames10));
        detailViews.add(findViewById(R.id.etfloatpopulation));
        detailViews.add(findViewById(R.id.beatinfonames11));
        detailViews.add(findViewById(R.id.etimportantregionalplaces));
        detailViews.add(findViewById(R.id.etimportantContact1));
        detailViews.add(findViewById(R.id.etimportantContact));
        detailViews.add(findViewById(R.id.etimportantContact2));
        detailViews.add(findViewById(R.id.etimportantPhone));
        detailViews.add(findViewById(R.id.etimportantContact3));
        detailViews.add(findViewById(R.id.etimportantProffesion));
        detailViews.add(findViewById(R.id.etimportantContact4));
        detailViews.add(findViewById(R.id.etfirstPartyName));
        detailViews.add(findViewById(R.id.etimportantContact5));
        detailViews.add(findViewById(R.id.etsecondPartyName));
        detailViews.add(findViewById(R.id.etimportantContact6));
        detailViews.add(findViewById(R.id.etquarrelType));
        detailViews.add(findViewById(R.id.etimportantContact7));
        detailViews.add(findViewById(R.id.etdescription));
        detailViews.add(findViewById(R.id.etimportantContact8));
        detailViews.add(findViewById(R.id.etbadaddress));
        detailViews.add(findViewById(R.id.etimportantContact9));
        detailViews.add(findViewById(R.id.etbadplaceType));
        detailViews.add(findViewById(R.id.etimportantContact10));
        detailViews.add(findViewById(R.id.etbaddescription));

        // Fires on every change, including programmatic setText from the speech result, so voice
        // input filters the views the same way typing does.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}


            @Override
            public void afterTextChanged(Editable s) {
                // Whole current text is used as the query each time, so deleting characters
                // re-runs the filter from scratch.
                String query = s.toString();
                highlightMatches(query);  // Filter and highlight the views based on input
            }


        });


        headerLayout = findViewById(R.id.headerLayout);
        contentLayout = findViewById(R.id.contentLayout);
        arrowIcon = findViewById(R.id.arrowIcon);


        headerLayout2 = findViewById(R.id.headerLayout2);
        contentLayout2 = findViewById(R.id.contentLayout2);
        arrowIcon2 = findViewById(R.id.arrowIcon2);


        headerLayout3 = findViewById(R.id.headerLayout3);
        contentLayout3 = findViewById(R.id.contentLayout3);
        arrowIcon3 = findViewById(R.id.arrowIcon3);


        // Each header opens or closes only its own section by number; 1, 2 and 3 match the cases
        // in toggleSection.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleSection(1);
            }
        });

        headerLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleSection(2);
            }
        });

        headerLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleSection(3);
            }
        });
        // The opened instance is what setupViews and the spinner listener query for locations and
        // details.
        database = new BeatDatabase(this);
        database.open();

        presenter = new BeatInfoFragment();
        // Starts an asynchronous request; the spinner, tab and detail views are set up only when
        // it returns a non-empty list.
        loadBeatInfo();
    }

    /**
     * Opens a section when visible is true, or closes it when visible is false and the query is
     * empty; with a non-empty query and no match the section keeps its current state. For example,
     * a search with no hit in section 2 leaves section 2 as it was, open or closed. Any id other
     * than 1, 2 or 3 returns without change.
     */
    public final void setSectionVisible(int sectionId, boolean visible, String query) {
        View targetLayout;

        ImageView targetArrowIcon;
        boolean isContentVisible;

        // Determine which layout and arrow icon to use based on the sectionId
        switch (sectionId) {
            case 1:
                targetLayout = contentLayout;
                targetArrowIcon = arrowIcon;
                isContentVisible = contentOneExpanded;
                break;
            case 2:
                targetLayout = contentLayout2;
                targetArrowIcon = arrowIcon2;
                isContentVisible = contentTwoExpanded;
                break;
            case 3:
                targetLayout = contentLayout3;
                targetArrowIcon = arrowIcon3;
                isContentVisible = contentThreeExpanded;
                break;
            default:
                return;
        }

        // Show section if matches found
        if (visible) {
            // An already open section is left alone, so the arrow is not animated again on each
            // keystroke.
            if (!isContentVisible) {
                targetLayout.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(targetArrowIcon, "rotation", 180f).setDuration(200).start();
                isContentVisible = true;
            }
        } else if (query.isEmpty()) {
            // Hide the section if there is no match and the search query is empty
            targetLayout.setVisibility(View.GONE);
            // This branch is reached only when the query is empty, which in practice is the call
            // from showAllBeats.
            ObjectAnimator.ofFloat(targetArrowIcon, "rotation", 0f).setDuration(200).start();
            isContentVisible = false;
        }

        // Update the corresponding flag
        switch (sectionId) {
            // The flag was copied into a local at the start, so the result must be written back
            // here or the next toggle would act on stale state.
            case 1:
                contentOneExpanded = isContentVisible;
                break;
            case 2:
                contentTwoExpanded = isContentVisible;
                break;
            case 3:
                contentThreeExpanded = isContentVisible;
                break;
        }
    }

    /**
     * Works on the pairs in detailViews: each pair is shown and highlighted if the query occurs in
     * its title or data text, case-insensitively, and hidden otherwise. Matches are tallied per
     * section by the data view's direct parent, and those sections are then opened through
     * setSectionVisible. An empty query restores everything through showAllBeats instead.
     */
    public final void highlightMatches(String query) {

        // The map is hidden for any search, including an empty one; showAllBeats shows it again.
        ImageView mapimage = findViewById(R.id.ivMap);
        if (mapimage != null) {
            mapimage.setVisibility(View.GONE);
        }

        if (query.isEmpty()) {
            // Show all beats if the search query is empty
            showAllBeats();
            return;
        }

        boolean contentOneMatch = false;
        boolean contentTwoMatch = false;
        boolean contentThreeMatch = false;

        // Steps by two because entry i is a title and entry i + 1 its data view.
        for (int i = 0; i < detailViews.size(); i += 2) {
            TextView titleView = detailViews.get(i);
            TextView dataView = detailViews.get(i + 1);

            // toString drops any spans left by an earlier query, so highlights never pile up from
            // one keystroke to the next.
            String originalTitleText = titleView.getText().toString();
            String originalDataText = dataView.getText().toString();

            SpannableString titleSpannable = new SpannableString(originalTitleText);
            SpannableString dataSpannable = new SpannableString(originalDataText);

            boolean isMatchFound = false;

            // Check for query in title and data text
            int startTitleIndex = originalTitleText.toLowerCase().indexOf(query.toLowerCase());
            int startDataIndex = originalDataText.toLowerCase().indexOf(query.toLowerCase());

            // Example: query "pop" against "Male Population" lowercases to "male population",
            // indexOf gives 5, and a yellow span covers 5 to 8.
            if (startTitleIndex != -1) {
                isMatchFound = true;
                while (startTitleIndex != -1) {
                    titleSpannable.setSpan(new BackgroundColorSpan(Color.YELLOW), startTitleIndex, startTitleIndex + query.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The next search starts one past the last hit, so overlapping hits are all
                    // marked: "aa" in "aaa" marks 0 to 2 and 1 to 3.
                    startTitleIndex = originalTitleText.toLowerCase().indexOf(query.toLowerCase(), startTitleIndex + 1);
                }
                titleView.setText(titleSpannable);
                titleView.setVisibility(View.VISIBLE);
                dataView.setVisibility(View.VISIBLE);
            }

            if (startDataIndex != -1) {
                isMatchFound = true;
                while (startDataIndex != -1) {
                    dataSpannable.setSpan(new BackgroundColorSpan(Color.YELLOW), startDataIndex, startDataIndex + query.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    startDataIndex = originalDataText.toLowerCase().indexOf(query.toLowerCase(), startDataIndex + 1);
                }
                dataView.setText(dataSpannable);
                dataView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
            }

            // A pair with no hit in either text is removed from layout rather than just emptied.
            if (!isMatchFound) {
                dataView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }

            // Track matches in specific sections: a match in any pair of a section's layout
            // opens that section.
            if (dataView.getParent() == contentLayout) {
                contentOneMatch |= isMatchFound;
            }

            if (dataView.getParent() == contentLayout2) {
                contentTwoMatch |= isMatchFound;
            }

            if (dataView.getParent() == contentLayout3) {
                contentThreeMatch |= isMatchFound;
            }

            // Each matching pair posts its own scroll; the posts run in list order, so the last
            // matching pair is the final scroll target.
            if (isMatchFound) {
                // Scroll to the matching row
                scrollView.post(() -> scrollToView(dataView));
            }
        }

        // Expand the sections that contain matches
        setSectionVisible(1, contentOneMatch, query);
        setSectionVisible(2, contentTwoMatch, query);
        setSectionVisible(3, contentThreeMatch, query);
    }

    /**
     * Scrolls by the view's vertical position in window coordinates, read at the moment the posted
     * task runs.
     */
    private void scrollToView(TextView textView) {
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        scrollView.smoothScrollTo(0, location[1]); // Scroll to the vertical position of the TextView
    }

    /**
     * Undoes a search: every pair gets plain text and is shown, all three sections close, and the
     * map comes back.
     */
    public final void showAllBeats() {
        for (int i = 0; i < detailViews.size(); i += 2) {
            TextView titleView = detailViews.get(i);
            TextView dataView = detailViews.get(i + 1);

            // toString strips the highlight spans, so setting these strings back removes all
            // yellow marks while keeping the text.
            String originalTitleText = titleView.getText().toString();
            String originalDataText = dataView.getText().toString();

            // Reset the text and make it visible
            titleView.setText(originalTitleText);
            dataView.setText(originalDataText);
            titleView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.VISIBLE);
        }

        // Reset visibility for the content sections
        setSectionVisible(1, false, "");
        // With visible false and an empty query each call takes the collapse branch, so all three
        // sections end up closed.
        setSectionVisible(2, false, "");
        setSectionVisible(3, false, "");

        // Show the map image view again
        ImageView mapimage = findViewById(R.id.ivMap);
        // Brings back the map that highlightMatches hid.
        mapimage.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from the network callback once beat records are stored; it wires the mic button, the
     * single tab, the user list and the location spinner whose selection fills all detail views.
     */
    public final void setupViews() {

        tabLayout = findViewById(R.id.tab_layout);
        searchBar = findViewById(R.id.search_bar);
        ImageButton micButton = findViewById(R.id.mic_button);

        // Set a click listener to start the speech-to-text input

        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create an intent to trigger speech recognition
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Free-form model asks the recognizer for general speech rather than search
                // phrases.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                // Start the speech recognition activity
                startActivityForResult(intent, 100);  // 100 is a request code for this activity
            }
        });


        // Only one tab is added; it serves as a titled header.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.beat_information));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF0000")); // indicator color

        // Converts 3 dp to pixels: on a screen with density 2.0 the indicator is 6 px high.
        int height = (int) (3 * getResources().getDisplayMetrics().density);               //indicator height
        tabLayout.setSelectedTabIndicatorHeight(height);

        int tabTextColor = Color.parseColor("#727272");
        int selectedTabTextColor = Color.parseColor("#727272"); //  color when selected
        // Both colors are the same, so the selected tab text looks like an unselected one.
        tabLayout.setTabTextColors(tabTextColor, selectedTabTextColor);


        // Reads the private "SmartSecura" preferences; a missing "userIds_list" gives an empty set
        // and so an empty userLocations.
        SharedPreferences preferences = getSharedPreferences("SmartSecura", Context.MODE_PRIVATE);
        userIdSet = new LinkedHashSet<>(preferences.getStringSet("userIds_list", new HashSet<String>()));
        Object[] userIdSet1 = userIdSet.toArray();
        userLocations = new ArrayList<>();
        for (int i = 0; i < userIdSet1.length; i++) {
            // Each entry is split on "##": "alpha##42" gives username "alpha" in result[0] and id
            // "42" in result[1].
            String[] result = userIdSet1[i].toString().split("##");
            if (result[0] != null)
                logEvent("QR_CONFIG", "NW_GET_USER_FENCES [" + 1 + "] [" + 0 + "]" + result[1] + " " + result[0]);

            UserRef userRef = new UserRef();
            userRef.setId(result[1]);
            userRef.setUsername(result[0]);
            userLocations.add(userRef);
        }


        final Spinner spinnerLocation = findViewById(R.id.spinner_location);


        // The spinner items come straight from the database, in the order it returns them, and
        // position maps back into this same list.
        final List<String> locations = database.getLocations();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, locations);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLocation.setAdapter(adapter);

        recyclerView = findViewById(R.id.recycler_view_list);
        // The recycler is given a layout manager here; its adapter is set only when a location is
        // selected.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A Spinner with items reports its initial selection too, so the first location fills the
        // screen without a tap.
        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every lookup below is keyed by this name, so all views show one location's data.
                selectedLocation = locations.get(position);

                List<MapData> mapDataList = database.getMapData(selectedLocation);
                logEvent(logTag, "ALDO MAP DATA " + mapDataList);

                List<Map<String, String>> impPersonsList = database.getImportantPersons(selectedLocation);
                logEvent(logTag, "ALDO impPersonsList DATA " + impPersonsList);
                List<Map<String, String>> beatInfoList = new ArrayList<>(impPersonsList);

                List<Map<String, String>> quarrelList = database.getQuarrels(selectedLocation);
                logEvent(logTag, "ALDO quarrelList DATA " + quarrelList);

                List<Map<String, String>> badList = database.getBadPlaces(selectedLocation);
                logEvent(logTag, "ALDO badList DATA " + badList);

                List<List<Map<String, String>>> phoneList = database.getPhoneNumbers(selectedLocation);
                logEvent(logTag, "ALDO phoneList DATA " + phoneList);


                String name = null;
                String contact = null;
                String profession = null;
                // Only the first important person is shown in the fixed views; an empty list
                // leaves name, contact and profession null.
                if (!impPersonsList.isEmpty()) {
                    Map<String, String> person = impPersonsList.get(0);
                    String person_id = person.get("_id");
                    name = person.get("name");
                    contact = person.get("contact");
                    profession = person.get("profession");
                }

                String firstPartyName = null;
                String secondPartyName = null;
                String quarrelType = null;
                String descriptionQuarrelist = null;
                // As with persons, only the first quarrel row fills the quarrel views.
                if (!quarrelList.isEmpty()) {
                    Map<String, String> quarrel = quarrelList.get(0);
                    String id_quarrel = quarrel.get("_id");
                    firstPartyName = quarrel.get("first_party_name");
                    secondPartyName = quarrel.get("second_party_name");
                    quarrelType = quarrel.get("quarrel_type");
                    descriptionQuarrelist = quarrel.get("description");
                }

                String address = null;
                String placeType = null;
                String descriptionBadList = null;
                // Only the first bad-place row is used; with none, the three fields stay null.
                if (!badList.isEmpty()) {
                    Map<String, String> bad = badList.get(0);
                    String bad_id = bad.get("_id");
                    address = bad.get("address");
                    placeType = bad.get("place_type");
                    descriptionBadList = bad.get("description");
                }

                // The phone list adapter is replaced on every selection, so a location without phone
                // rows shows an empty list.
                if (phoneList != null) {
                    // A new adapter holds this location's phone rows in full, unlike the
                    // single-row views above.
                    BeatListAdapter adapter = new BeatListAdapter(phoneList);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                // Starts empty, so with no map row every getter returns null and the views below
                // clear.
                MapData mapData = new MapData();
                if (!mapDataList.isEmpty()) {
                    MapData mapDataModel = mapDataList.get(0);
                    mapData.setMapImage(mapDataModel.getMapImage());
                    logEvent(logTag, "IMAGE mapData" + mapDataModel.getMapImage());
                    mapData.setMalePopulation(mapDataModel.getMalePopulation());
                    logEvent(logTag, "MalePopulation mapData" + mapDataModel.getMalePopulation());
                    mapData.setFemalePopulation(mapDataModel.getFemalePopulation());
                    logEvent(logTag, "FemalePopulation mapData" + mapDataModel.getFemalePopulation());
                    mapData.setOtherPopulation(mapDataModel.getOtherPopulation());
                    logEvent(logTag, "IMAGE OtherPoulation" + mapDataModel.getOtherPopulation());
                    mapData.setImportantPlaces(mapDataModel.getImportantPlaces());
                    logEvent(logTag, "ImportantPlaces mapData" + mapDataModel.getImportantPlaces());
                    mapData.setVillageGathering(mapDataModel.getVillageGathering());
                    logEvent(logTag, "VillageGathering mapData" + mapDataModel.getVillageGathering());
                    mapData.setImportantReligionPlaces(mapDataModel.getImportantReligionPlaces());
                    logEvent(logTag, "ImportantReligionPlaces mapData" + mapDataModel.getImportantReligionPlaces());
                    mapData.setAnnualCelebration(mapDataModel.getAnnualCelebration());
                    logEvent(logTag, "IMAGE AnnualCelebration" + mapDataModel.getAnnualCelebration());
                    mapData.setLocalFestival(mapDataModel.getLocalFestival());
                    logEvent(logTag, "LocalFestival mapData" + mapDataModel.getLocalFestival());
                    mapData.setFloatingPopulation(mapDataModel.getFloatingPopulation());
                    logEvent(logTag, "FloatingPopulation mapData" + mapDataModel.getFloatingPopulation());

                }

                Fragment fragment = new Fragment();

                ImageView ivMap = findViewById(R.id.ivMap);

                String imageUrl = mapData.getMapImage();
                // Glide loads the map image for this location into ivMap asynchronously.
                Glide.with(BeatInformation.this)
                        .load(imageUrl)
                        .into(ivMap);
                TextView beatinfonames = findViewById(R.id.beatinfonames);
                TextView beatinfolocations = findViewById(R.id.beatinfolocations);
                TextView etmalepopulation = findViewById(R.id.etmalepopulation);
                TextView etfemalepopulation = findViewById(R.id.etfemalepopulation);
                TextView etotherpopulation = findViewById(R.id.etotherpopulation);
                TextView etimportantplaces = findViewById(R.id.etimportantplaces);
                TextView etvillagegatherresources = findViewById(R.id.etvillagegatherresources);
                TextView etannualcelbrations = findViewById(R.id.etannualcelbrations);
                TextView etloacalfestivaldescription = findViewById(R.id.etloacalfestivaldescription);
                TextView etfloatpopulation = findViewById(R.id.etfloatpopulation);
                TextView etimportantregionalplaces = findViewById(R.id.etimportantregionalplaces);

                // Prefers the stored "client_name" and falls back to "beatOfficerName" when it is
                // absent.
                String userfirstName = AppUtils.getStringPref(BeatInformation.this, "client_name", null);
                if (userfirstName == null)
                    userfirstName = AppUtils.getStringPref(BeatInformation.this, "beatOfficerName", null);
                // Keeps only the part before the first '@'; a value without '@' is shown whole.
                int atIndex = userfirstName.indexOf('@');
                if (atIndex != -1)
                    userfirstName = userfirstName.substring(0, atIndex);
                beatinfonames.setText(userfirstName);

                // The location name is shown as its own detail row, so the search can match it
                // too.
                beatinfolocations.setText(selectedLocation);
                // A null field shows as empty text, so nothing of a previously selected location stays.
                etmalepopulation.setText(mapData.getMalePopulation());
                etfemalepopulation.setText(mapData.getFemalePopulation());
                etotherpopulation.setText(mapData.getOtherPopulation());
                etimportantplaces.setText(mapData.getImportantPlaces());
                etvillagegatherresources.setText(mapData.getVillageGathering());
                etannualcelbrations.setText(mapData.getAnnualCelebration());
                etloacalfestivaldescription.setText(mapData.getLocalFestival());
                etfloatpopulation.setText(mapData.getFloatingPopulation());
                etimportantregionalplaces.setText(mapData.getImportantReligionPlaces());

                //important contact add start
                TextView etimportantContact = findViewById(R.id.etimportantContact);
                TextView etimportantPhone = findViewById(R.id.etimportantPhone);
                TextView etimportantProffesion = findViewById(R.id.etimportantProffesion);
                TextView etfirstPartyName = findViewById(R.id.etfirstPartyName);
                TextView etsecondPartyName = findViewById(R.id.etsecondPartyName);
                TextView etquarrelType = findViewById(R.id.etquarrelType);
                TextView etdescription = findViewById(R.id.etdescription);
                TextView etbadaddress = findViewById(R.id.etbadaddress);
                TextView etbadplaceType = findViewById(R.id.etbadplaceType);
                TextView etbaddescription = findViewById(R.id.etbaddescription);

                // Name and phone come from the first important-person row, or clear when there is
                // none.
                etimportantContact.setText(name);
                etimportantPhone.setText(contact);
                String professionresult = null;
                // Maps the stored profession code to a label: "12" shows "Police", any code
                // outside 0 to 16 such as "42" shows "Others", and a missing value shows nothing.
                if (profession == null)
                    professionresult = "";
                else if (profession.equals("0"))
                    professionresult = "President of village";
                else if (profession.equals("1"))
                    professionresult = "Govt servants";
                else if (profession.equals("2"))
                    professionresult = "MLA";
                else if (profession.equals("3"))
                    professionresult = "MP";
                else if (profession.equals("4"))
                    professionresult = "Councelor";
                else if (profession.equals("5"))
                    professionresult = "Teachers";
                else if (profession.equals("6"))
                    professionresult = "Pensioners";
                else if (profession.equals("7"))
                    professionresult = "Arm license holder";
                else if (profession.equals("8"))
                    professionresult = "Safe guard team member";
                else if (profession.equals("9"))
                    professionresult = "Unethical person";
                else if (profession.equals("10"))
                    professionresult = "Senior Citizen";
                else if (profession.equals("11"))
                    professionresult = "ATM's";
                else if (profession.equals("12"))
                    professionresult = "Police";
                else if (profession.equals("13"))
                    professionresult = "City Hospital";
                else if (profession.equals("14"))
                    professionresult = "Fire Bridge";
                else if (profession.equals("15"))
                    professionresult = "MSCB";
                else if (profession.equals("16"))
                    professionresult = "Senior Citizen";
                else
                    professionresult = "Others";
                etimportantProffesion.setText(professionresult);
                etfirstPartyName.setText(firstPartyName);
                etsecondPartyName.setText(secondPartyName);
                // Same scheme for the quarrel code: "1" shows "family fight", codes outside 0 to 7
                // show "Others", null shows empty text.
                String quarrelTyperesult = null;
                if (quarrelType == null)
                    quarrelTyperesult = "";
                else if (quarrelType.equals("0"))
                    quarrelTyperesult = "Land reasons";
                else if (quarrelType.equals("1"))
                    quarrelTyperesult = "family fight";
                else if (quarrelType.equals("2"))
                    quarrelTyperesult = "political fight";
                else if (quarrelType.equals("3"))
                    quarrelTyperesult = "Water way sharing/ cannel issue";
                else if (quarrelType.equals("4"))
                    quarrelTyperesult = "money collection for bazzar";
                else if (quarrelType.equals("5"))
                    quarrelTyperesult = "Dowrry cases";
                else if (quarrelType.equals("6"))
                    quarrelTyperesult = "Bad relation, love cases";
                else if (quarrelType.equals("7"))
                    quarrelTyperesult = "Fight for any reasons";
                else
                    quarrelTyperesult = "Others";
                etquarrelType.setText(quarrelTyperesult);
                etdescription.setText(descriptionQuarrelist);
                etbadaddress.setText(address);

                // Place codes 0 to 30 each have a label; "11" shows "History sheeter", anything
                // else gives "Others" and null gives empty text.
                String placeTyperesult = null;
                if (placeType == null)
                    placeTyperesult = "";
                else if (placeType.equals("0"))
                    placeTyperesult = "Playing cards place";
                else if (placeType.equals("1"))
                    placeTyperesult = "Prostitution place";
                else if (placeType.equals("2"))
                    placeTyperesult = "Non-license liquor place";
                else if (placeType.equals("3"))
                    placeTyperesult = "Arms making and selling place";
                else if (placeType.equals("4"))
                    placeTyperesult = "chor bazzar";
                else if (placeType.equals("5"))
                    placeTyperesult = "unethical video or picture selling place";
                else if (placeType.equals("6"))
                    placeTyperesult = "Heroin, charas, ganja selling places";
                else if (placeType.equals("7"))
                    placeTyperesult = "people gathering places";
                else if (placeType.equals("8"))
                    placeTyperesult = "Political Thugs";
                else if (placeType.equals("9"))
                    placeTyperesult = "Lok Samaj Kantak of Gund Pravarti";
                else if (placeType.equals("10"))
                    placeTyperesult = "To hurt someone who tries to kill";
                else if (placeType.equals("11"))
                    placeTyperesult = "History sheeter";
                else if (placeType.equals("12"))
                    placeTyperesult = "Forced Burglaries";
                else if (placeType.equals("13"))
                    placeTyperesult = "Fugitive Accused";
                else if (placeType.equals("14"))
                    placeTyperesult = "Wanted Accused";
                else if (placeType.equals("15"))
                    placeTyperesult = "Deportation";
                else if (placeType.equals("16"))
                    placeTyperesult = "Positioned";
                else if (placeType.equals("17"))
                    placeTyperesult = "Known Criminals";
                else if (placeType.equals("18"))
                    placeTyperesult = "Extortion Offender";
                else if (placeType.equals("19"))
                    placeTyperesult = "Harboring a Criminal";
                else if (placeType.equals("20"))
                    placeTyperesult = "Release After serving a prison sentence";
                else if (placeType.equals("21"))
                    placeTyperesult = "obtained Weapons";
                else if (placeType.equals("22"))
                    placeTyperesult = "Stealers";
                else if (placeType.equals("23"))
                    placeTyperesult = "Gold Chain Thief";
                else if (placeType.equals("24"))
                    placeTyperesult = "Thieves";
                else if (placeType.equals("25"))
                    placeTyperesult = "Hit the Wallet";
                else if (placeType.equals("26"))
                    placeTyperesult = "Motor Vehicle or Motor Cycle theft";
                else if (placeType.equals("27"))
                    placeTyperesult = "Crimal Gangs";
                else if (placeType.equals("28"))
                    placeTyperesult = "Bootlegger";
                else if (placeType.equals("29"))
                    placeTyperesult = "Dealers in gambling dens";
                else if (placeType.equals("30"))
                    placeTyperesult = "Harassing police & Administrative Officer";
                else
                    placeTyperesult = "Others";
                // Coded fields show their mapped label, while description and address are shown as
                // stored.
                etbadplaceType.setText(placeTyperesult);
                etbaddescription.setText(descriptionBadList);

                // important contact add end

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    /**
     * Builds an authenticated request for the stored user's beat records and enqueues it. On a
     * successful non-empty reply each record is inserted locally and setupViews builds the screen;
     * a failure, error code or empty body is only logged, so the spinner and details stay
     * unfilled.
     */
    public final void loadBeatInfo() {
        beatInfoList = new ArrayList<>();
        logEvent(logTag, "beatInfoList : " + beatInfoList);

        // Two different stored keys are used: "authorizeKey" goes with the call and "login_key"
        // configures the service.
        String loginKey = AppUtils.getStringPref(this, "authorizeKey", null);
        String externalKey = AppUtils.getStringPref(this, "login_key", null);
        String userId = AppUtils.getStringPref(this, "user_id", null);

        HashMap<String, String> queryParams = new HashMap<>();
        // The only query parameter is the user id under "beatUserId".
        queryParams.put("beatUserId", userId);


        Call<List<BeatInformation2>> resp = RestService.createService(externalKey).getBeatInformation(loginKey, queryParams);
        logEvent(logTag, "BEAT INFO resp : " + resp);

        // enqueue runs the call in the background; Retrofit on Android delivers both callbacks on
        // the main thread, so setupViews can touch views directly.
        resp.enqueue(new Callback<List<BeatInformation2>>() {
            @Override
            public void onFailure(Call<List<BeatInformation2>> call, Throwable t) {
                // Nothing is retried and no view changes.
                logEvent(logTag, "onFailure");
            }

            @Override
            public void onResponse(Call<List<BeatInformation2>> call, Response<List<BeatInformation2>> resp) {
                if (resp.isSuccessful()) {
                    List<BeatInformation2> beatInformation2List = resp.body();
                    // A null or empty body skips setupViews, so the screen stays without
                    // locations.
                    if (beatInformation2List != null && !beatInformation2List.isEmpty()) {
                        // Every returned record is inserted through this separate BeatDatabase
                        // instance before the views read locations from the one opened in
                        // onCreate.
                        BeatDatabase beatDatabase = new BeatDatabase(BeatInformation.this);
                        for (BeatInformation2 beatInfo : beatInformation2List) {
                            beatDatabase.insertBeatInformation(beatInfo);
                        }
                        // Called only after all records are inserted, so getLocations sees the new
                        // data.
                        setupViews();
                    } else {
                        logEvent(logTag, "Response body is empty or null");
                    }
                } else {
                    logEvent(logTag, "Error response: " + resp.code());
                }
            }


        });

    }

    /**
     * Flips a section's flag first and then shows or hides its layout and turns its arrow to 180
     * or 0 degrees to match, so the next tap and the next search read the updated state. Any id
     * other than 1, 2 or 3 returns without change.
     */
    public final void toggleSection(int sectionId) {
        View targetLayout;
        ImageView targetArrowIcon;
        boolean isContentVisible;

        // Determine which section to toggle
        switch (sectionId) {
            case 1:
                targetLayout = contentLayout;
                targetArrowIcon = arrowIcon;
                isContentVisible = !contentOneExpanded;
                contentOneExpanded = isContentVisible;
                break;
            case 2:
                targetLayout = contentLayout2;
                targetArrowIcon = arrowIcon2;
                isContentVisible = !contentTwoExpanded;
                contentTwoExpanded = isContentVisible;
                break;
            case 3:
                targetLayout = contentLayout3;
                targetArrowIcon = arrowIcon3;
                isContentVisible = !contentThreeExpanded;
                contentThreeExpanded = isContentVisible;
                break;
            default:
                return;
        }

        // Toggle the content layout visibility
        targetLayout.setVisibility(isContentVisible ? View.VISIBLE : View.GONE);

        // Animate the arrow icon
        ObjectAnimator.ofFloat(targetArrowIcon, "rotation", isContentVisible ? 180f : 0f).setDuration(200).start();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 matches the one used by the mic button; a cancel, a different code or
        // null data is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && !result.isEmpty()) {
                String recognizedText = result.get(0);  // Get the top result from the list
                searchBar.setText(recognizedText);  // Set the recognized text in the search bar
            }
        }
    }

}
