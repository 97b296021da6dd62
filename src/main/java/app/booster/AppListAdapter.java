/*
 * Shows BoosterApp rows in a RecyclerView, each with an icon, a label and a check box bound to the
 * app's flagged state, and filters the rows by label. items holds the full list and filteredItems
 * the list on screen. Positions sent to the listener and to notifyItemChanged index filteredItems.
 * A user tap on a check box updates the app's flag and reports the position to the
 * ContactSelectionListener.
 */
package app.booster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbevia.gamemode.rs.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Full list searched by the filter. filteredItems points at this same list until a non-empty
     * query publishes a new one.
     */
    public List<BoosterApp> items;
    public List<BoosterApp> filteredItems;
    public ContactSelectionListener listener;
    Context context;

    public void setListener(ContactSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Resets any active filter by pointing both fields at the new list. It does not notify, so
     * callers must refresh the view themselves.
     */
    public void setItems(List<BoosterApp> items) {
        this.items = items;
        this.filteredItems = items;
    }

    public AppListAdapter(Context context, List<BoosterApp> items) {
        this.context = context;
        this.items = items;
        this.filteredItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createRow(viewGroup, viewType);
    }

    public AppViewHolder createRow(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_apps_list, viewGroup, false);
        return new AppViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((AppViewHolder) holder, position);
    }

    /**
     * position is captured at bind time, so the listener gets the row's index in filteredItems as
     * it was when this row was bound.
     */
    public void bindRow(AppViewHolder holder, final int position) {
        final BoosterApp app = filteredItems.get(position);

        holder.icon.setImageDrawable(app.getIcon());
        holder.name.setText(app.getLabel());
        holder.checkBox.setChecked(app.isFlagged());


        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user touch. When a recycled row is rebound,
                // setChecked above fires the listener left from its previous binding, and this
                // check stops that from changing another app's flag.
                if(buttonView.isPressed()){
                    if(isChecked){
                        if(listener!=null){
                            listener.onContactChecked(position);
                        }

                    }else{
                        if(listener!=null){
                            listener.onContactUnchecked(position);
                        }
                    }
                    app.setFlagged(isChecked);
                    // Passes app as a payload, so the row is rebound as a partial change rather
                    // than a full one.
                    notifyItemChanged(position, app);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on the filter's worker thread, so the shown list is only replaced in
                // publishResults. An empty query restores the full list rather than matching
                // everything through contains.
                List<BoosterApp> filtered;
                if (charString.isEmpty()) {
                    filtered = items;
                } else {
                    ArrayList<BoosterApp> filteredList = new ArrayList<>();
                    for (BoosterApp row : items) {

                        // case-insensitive match on the app label
                        if (row.getLabel().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filtered = filteredList;
                }
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = filtered;

                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter delivers results on the main thread, so swapping the shown list and
                // notifying here is in step with the RecyclerView.
                filteredItems = (ArrayList<BoosterApp>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        CheckBox checkBox;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.apps_row_app_icon);
            name = itemView.findViewById(R.id.apps_row_app_name);
            checkBox = itemView.findViewById(R.id.apps_row_app_check);
        }
    }
}
