/*
 * Shows a checkable, searchable contact list and reports the user's ticks to a listener. contacts
 * is the full list and filteredContacts is what the rows display. They begin as the same list and
 * only differ after a filter runs with a non-empty query. Binding reads filteredContacts, so
 * positions given to the listener index the filtered view. Checked state is stored on each
 * ContactItem, so a tick survives filtering and view recycling.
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

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> implements Filterable
{
    Context context;
    public ContactSelectionListener listener;

    public void setListener(ContactSelectionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Points both references at the new list, dropping any active filter, and does not notify, so
     * the caller must refresh the view.
     */
    public void setContacts(List<ContactItem> contacts)
    {
        filteredContacts = contacts;
        this.contacts = contacts;
    }
    public List<ContactItem> contacts;
    public List<ContactItem> filteredContacts;

    public ContactsAdapter(Context context, List<ContactItem> contacts)
    {
        this.context = context;
        this.contacts = contacts;
        filteredContacts = contacts;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder
    {
        ImageView avatar;
        TextView nameText;
        CheckBox checkBox;

        ContactViewHolder(View itemView)
        {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.contacts_row_img_user);
            nameText = (TextView) itemView.findViewById(R.id.contacts_row_user_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.contacts_row_chk_user);
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_contacts_list, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position)
    {
        // Reads from the filtered list, so position matches what is on screen and not the full
        // contacts list.
        final ContactItem contact = filteredContacts.get(position);
        holder.nameText.setText(contact.getName());
        // The box is set before the new listener is attached, so on a recycled holder this call
        // can fire the previous row's listener; the isPressed test below ignores that call.
        holder.checkBox.setChecked(contact.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean checked)
            {
                // isPressed is false for programmatic setChecked calls, so only a real touch
                // reaches the listener or changes the stored flag.
                if (checkBox.isPressed())
                {
                    if (checked)
                    {
                        if (listener != null)
                            listener.onContactChecked(position);
                    }
                    else
                    {
                        if (listener != null)
                            listener.onContactUnchecked(position);
                    }
                    contact.setChecked(checked);
                    // Rebinds just this row so the box matches the stored flag, passing the
                    // contact as a change payload.
                    notifyItemChanged(position, contact);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the number of rows shrinks while a query is active.
        return filteredContacts.size();
    }

    @Override
    public Filter getFilter()
    {
        // A new Filter is built on each call; it reads contacts on a worker thread and only swaps
        // filteredContacts when results are published.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test, e.g. "an" matches both "Ann" and
                // "Dana". An empty query shows every contact. This runs on the filter's worker
                // thread, so the shown list is only replaced in publishResults.
                String query = charSequence.toString().toLowerCase();
                List<ContactItem> filtered;
                if (query.isEmpty()) {
                    filtered = contacts;
                } else {
                    ArrayList<ContactItem> tempFilteredList = new ArrayList<>();
                    for (ContactItem row : contacts) {

                        // name match condition. this might differ depending on your requirement
                        // here we are using case insensitive matching

                        if (row.getName().toLowerCase().contains(query)) {
                            tempFilteredList.add(row);
                        }
                    }

                    filtered = tempFilteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Runs on the UI thread; after this, positions sent to the listener refer to the
                // newly filtered list.
                filteredContacts = (ArrayList<ContactItem>) filterResults.values;

                // refresh the list with filtered data
                notifyDataSetChanged();
            }

        };
    }
}
