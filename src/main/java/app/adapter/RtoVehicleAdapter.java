/*
 * Shows one vehicle record as a single card of bold-labelled fields, one TextView per field, each
 * built with Html.fromHtml. getItemCount is fixed at one, so only the entry at index 0 is ever
 * bound, whatever the list's size. The holder looks up every field view once, and each bind fills
 * the text and padding of each view it uses.
 */
package app.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.security.activity.RTOVehicleSearch;
import com.velnono.subhahuguard.R;

import app.vehicle.VehicleInfo;

import java.util.List;

public class RtoVehicleAdapter extends RecyclerView.Adapter<RtoVehicleAdapter.VehicleHolder> {

    /**
     * Held by reference to the caller's list, so changes the caller makes appear once the adapter
     * is notified; only index 0 is read.
     */
    public List<VehicleInfo> vehicles;
        public RtoVehicleAdapter(List<VehicleInfo> list, RTOVehicleSearch rtoVehicleSearch) {
            vehicles = list;
        }

        @NonNull
        @Override
        public VehicleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent only
            // supplies layout parameters for the inflated root.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rto_vehicle_item, viewGroup, false);
            return new VehicleHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VehicleHolder vHolder, final int i) {
            // With a count of 1, i is always 0 here. Each value is appended to a bold label and
            // the whole string is parsed as HTML, so a null getter result shows as the text "null"
            // after its label.
            vHolder.nameView.setText(Html.fromHtml("<b>Name : </b>" + vehicles.get(i).getName()));
            // setPadding takes raw pixels, so the 16 on each side is not scaled for screen
            // density; it is applied again on every bind.
            vHolder.nameView.setPadding(16, 16, 16, 16);
            vHolder.addressView.setText(Html.fromHtml("<b>Address : </b>" + vehicles.get(i).getAddress()));
            vHolder.addressView.setPadding(16, 16, 16, 16);
            vHolder.regNumberView.setText(Html.fromHtml("<b>RegNumber : </b>" + vehicles.get(i).getRegNumber()));
            vHolder.regNumberView.setPadding(16, 16, 16, 16);
            vHolder.chassisView.setText(Html.fromHtml("<b>ChassisNumber : </b>" + vehicles.get(i).getChassisNumber()));
            vHolder.chassisView.setPadding(16, 16, 16, 16);
            vHolder.engineView.setText(Html.fromHtml("<b>EngineNumber : </b>" + vehicles.get(i).getEngineNumber()));
            vHolder.engineView.setPadding(16, 16, 16, 16);
            vHolder.sdwoView.setText(Html.fromHtml("<b>S_D_W_O : </b>" + vehicles.get(i).getSdwo()));
            vHolder.sdwoView.setPadding(16, 16, 16, 16);
            vHolder.modelView.setText(Html.fromHtml("<b>Model : </b>" + vehicles.get(i).getModel()));
            vHolder.modelView.setPadding(16, 16, 16, 16);
            vHolder.bodyView.setText(Html.fromHtml("<b>Body : </b>" + vehicles.get(i).getBody()));
            vHolder.bodyView.setPadding(16, 16, 16, 16);
            vHolder.wheelBaseView.setText(Html.fromHtml("<b>WheelBase : </b>" + vehicles.get(i).getWheelBase()));
            vHolder.wheelBaseView.setPadding(16, 16, 16, 16);
            vHolder.mfgDateView.setText(Html.fromHtml("<b>MfgDate : </b>" + vehicles.get(i).getMfgDate()));
            vHolder.mfgDateView.setPadding(16, 16, 16, 16);
            vHolder.fuelView.setText(Html.fromHtml("<b>Fuel : </b>" + vehicles.get(i).getFuel()));
            vHolder.fuelView.setPadding(16, 16, 16, 16);
            vHolder.regUptoView.setText(Html.fromHtml("<b>RegUpto : </b>" + vehicles.get(i).getRegUpto()));
            vHolder.regUptoView.setPadding(16, 16, 16, 16);
            vHolder.taxUptoView.setText(Html.fromHtml("<b>TaxUpto : </b>" + vehicles.get(i).getTaxUpto()));
            vHolder.taxUptoView.setPadding(16, 16, 16, 16);
            // The label text shown to the user is exactly the string given here, including
            // "NoOdCylinders".
            vHolder.cylindersView.setText(Html.fromHtml("<b>NoOdCylinders : </b>" + vehicles.get(i).getNoOfCylinders()));
            vHolder.cylindersView.setPadding(16, 16, 16, 16);
            vHolder.unladenWtView.setText(Html.fromHtml("<b>UnLadenWt : </b>" + vehicles.get(i).getUnladenWeight()));
            vHolder.unladenWtView.setPadding(16, 16, 16, 16);
            vHolder.seatingView.setText(Html.fromHtml("<b>Seating : </b>" + vehicles.get(i).getSeating()));
            vHolder.seatingView.setPadding(16, 16, 16, 16);
            vHolder.stdgSlprView.setText(Html.fromHtml("<b>STDG_SLPR : </b>" + vehicles.get(i).getStdgSlpr()));
            vHolder.stdgSlprView.setPadding(16, 16, 16, 16);
            vHolder.mfgDateView.setText(Html.fromHtml("<b>MfgDate : </b>" + vehicles.get(i).getMfgDate()));
            vHolder.mfgDateView.setPadding(16, 16, 16, 16);
            vHolder.ccView.setText(Html.fromHtml("<b>CC : </b>" + vehicles.get(i).getCc()));
            vHolder.ccView.setPadding(16, 16, 16, 16);
            // The label "O_SL_NO" pairs with getOSlNo, and "S_D_W_O" above pairs with getSdwo.
            vHolder.slNoView.setText(Html.fromHtml("<b>O_SL_NO : </b>" + vehicles.get(i).getOSlNo()));
            vHolder.slNoView.setPadding(16, 16, 16, 16);
            vHolder.mfrView.setText(Html.fromHtml("<b>Mfr : </b>" + vehicles.get(i).getMfr()));
            vHolder.mfrView.setPadding(16, 16, 16, 16);
            vHolder.classView.setText(Html.fromHtml("<b>Class : </b>" + vehicles.get(i).getVehicleClass()));
            vHolder.classView.setPadding(16, 16, 16, 16);
            vHolder.colourView.setText(Html.fromHtml("<b>Colour : </b>" + vehicles.get(i).getColour()));
            vHolder.colourView.setPadding(16, 16, 16, 16);
        }

        /**
         * The count ignores the list's size, so the list must hold at least one entry when the
         * RecyclerView lays out, or get(0) throws IndexOutOfBoundsException.
         */
        @Override
        public int getItemCount() {
            // Only the first search result is displayed
            return 1;
        }

        /**
         * Caches every field's TextView once per inflated layout so that binding only sets text
         * and padding. Every id that onBindViewHolder fills must exist in rto_vehicle_item, since
         * the found views are used without null checks.
         */
        public class VehicleHolder extends RecyclerView.ViewHolder{
            public TextView nameView;
            public TextView addressView;
            public TextView regNumberView;
            public TextView chassisView;
            public TextView engineView;
            public TextView sdwoView;
            public TextView modelView;
            public TextView bodyView;
            public TextView wheelBaseView;
            public TextView mfgDateView;
            public TextView fuelView;
            public TextView regUptoView;
            public TextView taxUptoView;
            public TextView cylindersView;
            public TextView unladenWtView;
            public TextView seatingView;
            public TextView stdgSlprView;
            public TextView ccView;
            public TextView slNoView;
            public TextView mfrView;
            public TextView classView;
            public TextView colourView;
            public TextView updatedAtView;
            public TextView createdAtView;
            public VehicleHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvName);
                addressView = itemView.findViewById(R.id.tvAddress);
                regNumberView = itemView.findViewById(R.id.tvRegNumber);
                chassisView = itemView.findViewById(R.id.tvChassisNumber);
                engineView = itemView.findViewById(R.id.tvEngineNumber);
                sdwoView = itemView.findViewById(R.id.tvS_D_W_O);
                modelView = itemView.findViewById(R.id.tvModel);
                bodyView = itemView.findViewById(R.id.tvBody);
                wheelBaseView = itemView.findViewById(R.id.tvWheelBase);
                mfgDateView = itemView.findViewById(R.id.tvMfgDate);
                fuelView = itemView.findViewById(R.id.tvFuel);
                regUptoView = itemView.findViewById(R.id.tvRegUpto);
                taxUptoView = itemView.findViewById(R.id.tvTaxUpto);
                cylindersView = itemView.findViewById(R.id.tvNoOdCylinders);
                unladenWtView = itemView.findViewById(R.id.tvUnLadenWt);
                seatingView = itemView.findViewById(R.id.tvSeating);
                stdgSlprView = itemView.findViewById(R.id.tvSTDG_SLPR);
                ccView = itemView.findViewById(R.id.tvCc);
                slNoView = itemView.findViewById(R.id.tvO_SL_NO);
                mfrView = itemView.findViewById(R.id.tvMfr);
                classView = itemView.findViewById(R.id.tvClass);
                colourView = itemView.findViewById(R.id.tvcolour);
                updatedAtView = itemView.findViewById(R.id.tvUpdatedAt);
                createdAtView = itemView.findViewById(R.id.tvCreatedAt);
            }
        }
    }
