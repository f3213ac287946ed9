/*
 * Routes taps on RecyclerView rows to one OnItemClickListener, along with the row's adapter
 * position. One instance is kept per RecyclerView in the view's tag. A child-attach listener puts
 * the shared click handler on each row view as that row appears.
 */
package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

public class RecyclerItemClickSupport {

    public final RecyclerView recyclerView;
    public RecyclerItemClickSupport.OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null ) {
                // Maps the tapped row view to its holder. The adapter position can be NO_POSITION
                // while the adapter has pending changes.
                RecyclerView.ViewHolder  holder = recyclerView.getChildViewHolder(v);
                itemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };



    public View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // no-op
            return false;
        }
    };


    public RecyclerView.OnChildAttachStateChangeListener scrollListener = new RecyclerView.OnChildAttachStateChangeListener() {




        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
        // hooks the click handler onto each child view as it is attached
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // The listener is checked only at attach time, so rows attached before a listener is
            // set get no click handler until they attach again. Set the listener right after from
            // to cover every row.
            if (itemClickListener != null) {
                view.setOnClickListener(itemClickHandler);
            }
        }

    };


    public RecyclerItemClickSupport(RecyclerView rv) {
        recyclerView = rv;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(scrollListener);
    }

    /**
     * Reuses the instance the constructor stored in the tag, so repeated calls on one list return
     * the same object and register no second attach listener.
     */
    public static RecyclerItemClickSupport from(RecyclerView list) {
        RecyclerItemClickSupport support =
                (RecyclerItemClickSupport) list.getTag(R.id.item_click_support);
        if (support == null) {
            support = new RecyclerItemClickSupport(list);
        }
        return support;
    }

    public RecyclerItemClickSupport setOnItemClickListener(RecyclerItemClickSupport.OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public interface ItemSelection {}


}
