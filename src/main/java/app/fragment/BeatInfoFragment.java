/*
 * Shows one beat's map image and area details, with the signed-in name above them. The beat is
 * read from the "beatMap" argument when the view is built. It is written to the saved state, and
 * onActivityCreated reads it back from there. The host activity must implement BeatInfoListener,
 * or attaching throws.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnono.subhahuguard.R;

import app.model2.BeatInformation2;
import app.util.AppUtils;

/**
 * The public fields hold the host listener, the raw arguments and the beat being shown.
 */
public class BeatInfoFragment extends Fragment {
    public BeatInfoListener listener;
    public String firstArgument;
    public String secondArgument;
    public String valueArgument;
    public BeatInformation2 beat;

    /**
     * This callback runs after onCreateView. A restored fragment therefore fills its views from
     * the arguments' copy first, and then replaces the field with the copy from the saved state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState != null){
            beat =(BeatInformation2) savedInstanceState.getSerializable("beatMap");
        }

    }

    /**
     * The framework recreates the fragment through this constructor, so all input must arrive
     * through the arguments bundle.
     */
    public BeatInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes the hosting activity the listener. An activity that does not implement
        // the interface makes attaching throw.
        if (context instanceof BeatInfoListener) {
            listener = (BeatInfoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArgument = getArguments().getString("param1");
            secondArgument = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.beat_mapinfo, container, false);
        // requireArguments throws when no bundle was set, so a caller must always supply
        // arguments, even if "value" is absent.
        this.valueArgument = this.requireArguments().getString("value");

        // The field is still set when the same instance rebuilds its view, for example on return
        // from the back stack. Only a fresh instance reads the argument copy.
        if(null == beat){
                beat = (BeatInformation2) this.getArguments().getSerializable("beatMap");
        }
        else
        {
            Log.d("shs", beat.toString());

        }

        ImageView beatMap = v.findViewById(R.id.ivMap);
        // Each link is checked because the map data or its image may be missing. The ImageView
        // then keeps its layout image.
        if (beat != null && beat.getMapData1() != null && beat.getMapData1().getMapImage() != null) {

            // Glide shows a half-size thumbnail first, caches both the source and the result on
            // disk, and crops to fill the view.
            Glide.with(requireActivity())
                    .load(beat.getMapData1().getMapImage())
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(beatMap);
        }

        TextView beatNames = v.findViewById(R.id.beatinfonames);
        TextView beatLocation = v.findViewById(R.id.beatinfolocations);

        TextView malePop = v.findViewById(R.id.etmalepopulation);
        TextView femalePop = v.findViewById(R.id.etfemalepopulation);
        TextView otherPop = v.findViewById(R.id.etotherpopulation);
        TextView importanPlace = v.findViewById(R.id.etimportantplaces);
        TextView name = v.findViewById(R.id.etvillagegatherresources);
        TextView Anualcelbration = v.findViewById(R.id.etannualcelbrations);
        TextView localfestival = v.findViewById(R.id.etloacalfestivaldescription);
        TextView floatpop = v.findViewById(R.id.etfloatpopulation);
        TextView regionalplace = v.findViewById(R.id.etimportantregionalplaces);

        // The name comes from the client_name preference, falling back to beatOfficerName.
        String client_name = AppUtils.getStringPref(getActivity(), "client_name", null);
        if (null == client_name)
            client_name = AppUtils.getStringPref(getActivity(), "beatOfficerName", null);

        // Only the part before the first '@' is shown. For example, "abc@xyz" gives "abc", and a
        // name without '@' is kept whole.
        int indexofchar=client_name.indexOf('@');
        if(indexofchar != -1) {
            client_name = client_name.substring(0,indexofchar);
        }
        beatNames.setText(client_name);
        // The location and the details are set only when beat and its details are non-null.
        if (beat != null && beat.getMapData1() != null) {
                beatLocation.setText(beat.getMapData1().getLocationId());

                // Every optional field is checked on its own, so a null value leaves that TextView
                // with whatever the layout set.
                if (beat.getMapData1().getMalePopulation() != null)
                    malePop.setText(beat.getMapData1().getMalePopulation());
                if (beat.getMapData1().getFemalePopulation() != null)
                    femalePop.setText(beat.getMapData1().getFemalePopulation());
                if (beat.getMapData1().getOtherPopulation() != null)
                    otherPop.setText(beat.getMapData1().getOtherPopulation());
                if (beat.getMapData1().getImportantPlaces() != null)
                    importanPlace.setText(beat.getMapData1().getImportantPlaces());

                if (beat.getMapData1().getVillageGathering() != null)
                    name.setText(beat.getMapData1().getVillageGathering());

                if (beat.getMapData1().getAnnualCelebration() != null)
                    Anualcelbration.setText(beat.getMapData1().getAnnualCelebration());

                if (beat.getMapData1().getLocalFestival() != null)
                    localfestival.setText(beat.getMapData1().getLocalFestival());

                if (beat.getMapData1().getFloatingPopulation() != null)
                    floatpop.setText(beat.getMapData1().getFloatingPopulation());

                if (beat.getMapData1().getImportantReligionPlaces() != null)
                    regionalplace.setText(beat.getMapData1().getImportantReligionPlaces());
        }

        return v;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so the fragment holds no reference to the activity after
        // detaching.
        listener = null;
    }

    /**
     * The interface has no methods. It only serves as the type check in onAttach.
     */
    public interface BeatInfoListener {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The beat may be null here; the restore path then leaves the field null.
        outState.putSerializable("beatMap", beat);
    }
}
