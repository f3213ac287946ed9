/*
 * Hosts a settings screen whose fragment loads checkbox preferences from XML and attaches a change
 * listener to each one. Every listener turns the proposed value into a boolean, logs it, copies it
 * into a separate flag through AppUtils, and returns true so the checkbox keeps its new state. Two
 * toggles also act right away. The fixed-time patrol toggle sends an enable or disable broadcast.
 * The geofence toggle starts MainService with an enable or disable action. The flag keys written
 * here are plain strings, so any code that reads them must use the same names.
 */
package com.velnono.security.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import app.util.AppUtils;

/**
 * Has no layout of its own; the preference fragment fills the whole window content.
 */
public class SettingsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every onCreate, so a recreated activity, for example after rotation, swaps
        // in a new fragment instance through replace.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PreferencesFragment())
                .commit();
    }

    /**
     * Declared static so the framework can create it again through its no-argument constructor
     * when restoring state.
     */
    public static class PreferencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must be inflated before any findPreference lookup below. Each looked-up key
            // must exist in it, or findPreference returns null and the next
            // setOnPreferenceChangeListener call throws a NullPointerException.
            addPreferencesFromResource(R.xml.preferences);

            CheckBoxPreference use_log_enable = (CheckBoxPreference) findPreference(getString(R.string.use_log_enable));
            use_log_enable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {
                    // arg1 is the value the checkbox is about to take. Boolean.valueOf on its text
                    // gives true only for "true", ignoring case, and false for anything else.
                    // Every listener below parses its value the same way.
                    boolean status = Boolean.valueOf(arg1.toString());
                    AppUtils.log(getActivity(), "QR_Settings", "Enable Log clicked " + status);
                    // The log flag is written twice, once under the resource key through
                    // saveBooleanPref and once under enableLog through saveBoolean, so the value
                    // is kept under both names.
                    AppUtils.saveBooleanPref(getActivity(), getString(R.string.use_log_enable), status);
                    AppUtils.saveBoolean(getActivity(), "enableLog", status);

                    // Returning true accepts the change, so the framework then stores and shows
                    // the new checked state. With false the checkbox would stay as it was,
                    // although the flags above would already have been written.
                    return true;
                }

            });



            CheckBoxPreference use_fixedtimepatrol = (CheckBoxPreference) findPreference(getString(R.string.use_fixedtimepatrol));
            use_fixedtimepatrol.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {
                    boolean status = Boolean.valueOf(arg1.toString());
                    AppUtils.log(getActivity(), "QR_Settings", "fixed time patrol clicked " + status);
                    // The flag is saved before the broadcast, so it already holds the new value by
                    // the time any receiver runs.
                    AppUtils.saveBoolean(getActivity(), "FixedTimePatrol", status);
                    if(true == status) {
                        AppUtils.log(getActivity(), "QR_Settings", "com.sec.fixedtime.enable");
                        // This is an implicit broadcast with only an action set, so it reaches
                        // whichever registered receivers filter on that action. No extras are
                        // attached; the action name alone carries the on or off state.
                        getActivity().sendBroadcast(new Intent().setAction("com.sec.fixedtime.enable"));
                    } else {
                        AppUtils.log(getActivity(), "QR_Settings", "com.sec.fixedtime.disable");
                        getActivity().sendBroadcast(new Intent().setAction("com.sec.fixedtime.disable"));
                    }
                    return true;
                }

            });

            // Like the next several toggles, this one only copies its value into a flag under a
            // fixed key. Nothing is started or sent.
            CheckBoxPreference use_punchpatrol = (CheckBoxPreference) findPreference(getString(R.string.use_punchpatrol));
                    use_punchpatrol.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {
                    boolean status = Boolean.valueOf(arg1.toString());
                    AppUtils.log(getActivity(), "QR_Settings", "Use punch patrol clicked " + status);
                    AppUtils.saveBoolean(getActivity(), "punchPatrolling", status);

                    return true;
                }

            });

            CheckBoxPreference use_vehicle_patrol = (CheckBoxPreference) findPreference(getString(R.string.use_vehicle_patrol));
            use_vehicle_patrol.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {
                    boolean status = Boolean.valueOf(arg1.toString());
                    AppUtils.log(getActivity(), "QR_Settings", "Use use_vehicle_patrol clicked " + status);
                    AppUtils.saveBoolean(getActivity(), "use_vehicle_patrol", status);

                    return true;
                }

            });


            CheckBoxPreference pref_freepunching_enable = (CheckBoxPreference) findPreference(getString(R.string.pref_free_punching));
            pref_freepunching_enable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {
                    boolean status = Boolean.valueOf(arg1.toString());
                    AppUtils.log(getActivity(), "QR_Settings", "Use pref_free_punching clicked " + status);
                    AppUtils.saveBoolean(getActivity(), "pref_free_punching", status);

                    return true;
                }

            });


            CheckBoxPreference use_geofence = (CheckBoxPreference) findPreference(getString(R.string.use_geofence));
            use_geofence.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {
                    boolean status = Boolean.valueOf(arg1.toString());
                    AppUtils.log(
                            getActivity(),
                            "QR_Settings",
                            "Use geofence clicked " + status
                    );
                    // The geofence toggle is stored under the key contactless_install, not under a
                    // geofence name, so code that needs this value has to read that key.
                    AppUtils.saveBoolean(getActivity(), "contactless_install", status);

                    if(true == status) {
                        AppUtils.log(getActivity(), "QR_Settings", "Use geofence enabled");
                        // This is an explicit intent naming MainService. startService delivers it
                        // to the service with the action as the only signal, and starts the
                        // service first if it is not running.
                        Intent stateFenceIntent = new Intent(getActivity(), MainService.class);
                        stateFenceIntent.setAction("com.sec.getgeofence.enable.v");
                        getActivity().startService(stateFenceIntent);
                    } else {
                        AppUtils.log(getActivity(), "QR_Settings", "Use geofence disabled");
                        Intent stateFenceIntent = new Intent(getActivity(), MainService.class);
                        stateFenceIntent.setAction("com.sec.getgeofence.disable.v");
                        getActivity().startService(stateFenceIntent);
                    }

                    return true;
                }

            });


            // Same pattern as the punch patrol toggle: log, copy under autoScanning, accept.
            CheckBoxPreference use_autoscan = (CheckBoxPreference) findPreference(getString(R.string.auto_scan_enable));
            use_autoscan.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {
                    boolean status = Boolean.valueOf(arg1.toString());
                    AppUtils.log(
                            getActivity(),
                            "QR_Settings",
                            "Auto scan clicked " + status
                    );
                    AppUtils.saveBoolean(getActivity(), "autoScanning", status);

                    return true;
                }

            });

            CheckBoxPreference use_dynamicpatrolling = (CheckBoxPreference) findPreference(getString(R.string.dynamic_patrolling_enable));
            use_dynamicpatrolling.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {
                    boolean status = Boolean.valueOf(arg1.toString());
                    AppUtils.log(
                            getActivity(),
                            "QR_Settings",
                            "dynamic patrolling clicked "+ status
                    );
                    AppUtils.saveBoolean(getActivity(), "dynamicPatrolling", status);

                    return true;
                }

            });

            CheckBoxPreference use_biometricpatrolling = (CheckBoxPreference) findPreference(getString(R.string.biometric_patrol_enable));
            use_biometricpatrolling.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {
                    boolean status = Boolean.valueOf(arg1.toString());
                    AppUtils.log(
                            getActivity(),
                            "QR_Settings",
                            "biometric patrolling clicked "+ status
                    );
                    // The framework persists the checkbox under its own resource key, while this
                    // copy goes under biometricScanning. The two stay in step only through this
                    // listener.
                    AppUtils.saveBoolean(getActivity(), "biometricScanning", status);

                    return true;
                }

            });

        }
    }
}
