/*
 * Feeds a Spinner from a JSONArray of contact objects instead of ArrayAdapter's own list, because
 * getCount and both view methods read `contacts`. The closed spinner shows only the contact's
 * number, with any "91" prefix removed. Dropdown rows show the name, number and photo. The first
 * dropdown row is hidden and shrunk to 1 pixel. The last row swaps the header for an add-new
 * button and an optional error line. The context must be a MyBSNL activity, because the dropdown
 * casts it to load photos.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;
import app.core.StringResolver;
import app.listeners.SwitchClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ContactSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * This must be a MyBSNL activity for getDropDownView, which casts it. getView only uses it as
     * a plain Context.
     */
    public Context context;
    /**
     * This starts empty, and callers replace or fill it directly. Items added through
     * ArrayAdapter's own add() do not change getCount.
     */
    public JSONArray contacts;

    public ContactSpinnerAdapter(Context context) {
        super(context, R.layout.item_balancetrance_contact);
        contacts = new JSONArray();
        this.context = context;
    }

    public static final class ContactViewHolder {
        public CustomButton addButton;
        public CustomTextView errorView;
        public CircleImageView photoView;
        public CustomTextView nameView;
        public CustomTextView numberView;
    }

    @Override
    public final View getDropDownView(int position, View view, ViewGroup parent) {
        // The fresh holder is used only when a row is inflated. A recycled row swaps it for the
        // holder stored in the row's tag.
        ContactViewHolder holderr = new ContactViewHolder();
        View row = view;
        try {
            JSONObject map = contacts.getJSONObject(position);
            // A recycled row must carry the ContactViewHolder tag set below. A different tag fails
            // the cast, and the catch then returns the row unbound.
            if (view == null) {
                row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_balancetrance_contact, parent, false);
                holderr.nameView = (CustomTextView) row.findViewById(R.id.tvName);
                holderr.addButton = (CustomButton) row.findViewById(R.id.btnAddnew);
                holderr.numberView = (CustomTextView) row.findViewById(R.id.tvSelMobileNumber);
                holderr.photoView = row.findViewById(R.id.ivProfilePic);
                holderr.errorView = row.findViewById(R.id.tvNoMsisdnError);
                row.setTag(holderr);
            } else holderr = (ContactViewHolder) row.getTag();
            holderr.nameView.setText(map.optString("name"));
            // Strip the "91" country prefix from full-length numbers
            if (map.optString("msisdn").startsWith("91") && map.optString("msisdn").length() > 10) {
                // For example, "919876543210" (12 characters) shows as "9876543210". A 10-digit
                // "9123456789" starts with 91 but is not longer than 10, so it is shown whole.
                holderr.numberView.setText(map.optString("msisdn").substring(2));
            } else {
                holderr.numberView.setText(map.optString("msisdn"));
            }
            // If the context is not a MyBSNL, this cast throws. The catch then returns the row
            // with only the name and number bound.
            MyBSNL activity = (MyBSNL) context;
            activity.loadImage(map.optString("imagelocation"), holderr.photoView, R.drawable.ic_profile_placeholder);
            // Each bind hands this adapter and the code 6 to SwitchClickListener for the add-new
            // button.
            holderr.addButton.setOnClickListener(new SwitchClickListener(this, 6));
            // Entry 0 takes no visible space in the dropdown but still counts in getCount, so
            // positions stay aligned with `contacts`. The height is reset for other positions
            // because rows are recycled.
            if (position == 0) {
                row.findViewById(R.id.mainlyt).setVisibility(View.INVISIBLE);
                row.findViewById(R.id.mainlyt).getLayoutParams().height = 1;
            } else {
                row.findViewById(R.id.mainlyt).setVisibility(View.VISIBLE);
                row.findViewById(R.id.mainlyt).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Only the final entry shows the add-new button and hides the header group. Its
            // showError flag decides whether the error text appears. Other rows reverse the button
            // and header.
            if (position == contacts.length() - 1) {
                row.findViewById(R.id.btnAddnew).setVisibility(View.VISIBLE);
                row.findViewById(R.id.balanceTraceHeaderGroup).setVisibility(View.GONE);
                if (!map.optBoolean("showError")) {
                    holderr.errorView.setVisibility(View.GONE);
                } else {
                    holderr.errorView.setVisibility(View.VISIBLE);
                }
            } else {
                row.findViewById(R.id.btnAddnew).setVisibility(View.GONE);
                row.findViewById(R.id.balanceTraceHeaderGroup).setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
        return row;
    }

    @Override
    public final int getCount() {
        return contacts.length();
    }


    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // This holds the number text to display, not a position.
        String pos;
        View row = view;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The closed view uses the row_selectrole layout rather than the dropdown layout, and
            // keeps no holder.
            row = inflater.inflate(R.layout.row_selectrole, parent, false);
        }
        try {
            JSONObject map = contacts.getJSONObject(position);
            if (map.optString("msisdn").startsWith("91") && map.optString("msisdn").length() > 10) {
                pos = map.optString("msisdn").substring(2);
            } else {
                pos = map.optString("msisdn");
            }
            bindUser(row, pos);
        } catch (Exception ignored) {
        }
        return row;
    }

    /**
     * Sets the closed spinner's text and colours it grey when it equals StringResolver's "select"
     * string, and dark otherwise. The comparison is made on the number after the prefix is
     * removed.
     */
    public final void bindUser(View view, String text) {
        CustomTextView userView = view.findViewById(R.id.tvUser);
        userView.setText(text);
        if (text.equals(StringResolver.getInstance().getString(context, "select", R.string.select)))
            userView.setTextColor(ContextCompat.getColor(context, R.color.greyish));
        else userView.setTextColor(ContextCompat.getColor(context, R.color.black_22));
    }
}
