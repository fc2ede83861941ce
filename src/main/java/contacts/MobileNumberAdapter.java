/*
 * Feeds a list of contacts to a list view and narrows it by phone number. setItems stores the
 * caller's list as the shown rows and keeps a separate copy in filteredItems as the unfiltered
 * source. NumberFilter searches that copy, and publishResults rewrites the shown list in place, so
 * getCount, getItem and getView read the latest filter result. Filtering before any setItems call
 * yields an empty result.
 */
package contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

import app.contacts.ContactItem;

import java.util.ArrayList;
import java.util.List;

public final class MobileNumberAdapter extends BaseAdapter implements Filterable {

    public Context context;
    /**
     * Rows currently shown. After setItems this is the same list object the caller passed, and
     * publishResults clears and refills it.
     */
    public List<ContactItem> items = new ArrayList<>();
    /**
     * Full copy taken in setItems that filtering reads from, so narrowing items never loses
     * contacts that a later, wider search needs.
     */
    public ArrayList filteredItems;
    /**
     * Holds the most recently bound row's holder and is reassigned on every getView call.
     */
    public ViewHolder holder;
    public NumberFilter filter = new NumberFilter();

    public static final class ViewHolder {
        public CustomTextView nameView;
        public CustomTextView numberView;
        public View lineView;
    }

    public MobileNumberAdapter(Context context) {
        this.context = context;
    }

    public final void setItems(List<ContactItem> items) {
        this.items = items;
        // The copy has to be taken here, before any filtering, because publishResults empties
        // items.
        this.filteredItems = new ArrayList(items);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_bill_pay_filter_mobile, parent, false);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.tvName);
                holder.numberView = convertView.findViewById(R.id.tvSelMobileNumber);
                ImageView profileView = convertView.findViewById(R.id.ivProfile);
                holder.lineView = convertView.findViewById(R.id.viewLine);
                // The tag keeps the holder on the view so recycled views skip the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ContactItem contact = items.get(position);
            holder.nameView.setText(contact.name);
            holder.numberView.setText(contact.phoneNo);

            // No divider below the last row
            if(position == getCount()-1)
            {
                holder.lineView.setVisibility(View.GONE);
            }
            else{

                holder.lineView.setVisibility(View.VISIBLE);
            }

        } catch (Exception ignore) {}
        return convertView;
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    public final class NumberFilter extends Filter {
        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            ArrayList<ContactItem> outputList = new ArrayList<>();
            // When no items were ever set, the result is an empty list, which publishResults still
            // applies, leaving items empty.
            if (filteredItems != null && !filteredItems.isEmpty()) {
                // A null or empty constraint copies the whole source back, restoring every row.
                if (constraint != null && constraint.length() != 0) {
                    // For example, a constraint of " 98 " becomes "98" and keeps each contact
                    // whose number contains "98".
                    String charString = constraint.toString().toLowerCase().trim();
                    // Matches on the phone number only
                    for (ContactItem contact : (ArrayList<ContactItem>) filteredItems) {
                        if (contact.phoneNo != null && contact.phoneNo.toLowerCase().contains(charString)) {
                            outputList.add(contact);
                        }
                    }
                } else {
                    outputList.addAll(filteredItems);
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = outputList;
            return filterResults;
        }

        @Override
        public final void publishResults(CharSequence constraint, FilterResults results) {
            // performFiltering always supplies a list, so the shown rows are replaced on every
            // filter pass.
            if (results.values != null) {
                items.clear();
                items.addAll((List<ContactItem>) results.values);
                notifyDataSetChanged();
            }
        }
    }

}
