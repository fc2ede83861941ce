/*
 * Feeds a role Spinner from a JSON array of role objects, showing each object's "key" string. The
 * closed spinner uses one row layout. The dropdown inflates a header layout for position 0 and a
 * plain item layout for the other rows. A row whose text equals the localized "select" text is
 * drawn grey as a placeholder.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.StringResolver;
import app.listeners.SwitchClickListener;

public final class RoleSpinnerAdapter
        extends ArrayAdapter<String> {

    public static final int headerPosition = 0;

    public final LayoutInflater inflater;
    public final Context context;
    public JSONArray roles;
    public final String keyName;

    public RoleSpinnerAdapter(Context context) {
        super(context, 0);
        // Starts empty, so getCount is 0 until roles is replaced. The ArrayAdapter's own item list
        // is never used.
        this.roles = new JSONArray();
        this.context = context;
        this.keyName = "key";
        this.inflater = LayoutInflater.from(context);
    }

    public final void setRoleText(View view, String str) {
        CustomTextView nameText = (CustomTextView) view.findViewById(R.id.tvUser);
        nameText.setText(str);
        // The check compares against the localized "select" text, so a role whose key equals that
        // text is greyed too.
        if (str.equals(StringResolver.getInstance().getString(context, "select", R.string.select))) {
            nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.greyish));
        } else {
            nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black_22));
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.row_selectrole, viewGroup, false);
            } catch (Exception e) {
                // If inflation fails there is no view to fill, and null is returned.
                return view;
            }
        }
        try {
            setRoleText(view, roles.getJSONObject(position).optString(keyName));
        } catch (Exception e) {
        }

        return view;
    }

    @Override
    public final View getDropDownView(int position, View view, ViewGroup parent) {
        // Views are never reused here because position 0 and the other rows use different layouts.
        // Null is returned if the element is missing or inflation fails.
        View rowView = null;
        try {
            JSONObject obj = roles.getJSONObject(position);
            if (position == headerPosition) {
                rowView = inflater.inflate(R.layout.header_role_select, parent, false);
                CustomTextView roleText = (CustomTextView) rowView.findViewById(R.id.tvUser);


                // The header row gets its own click listener, built with the parent and code 15.
                rowView.setOnClickListener(new SwitchClickListener(parent, 15));
                roleText.setText(obj.optString(keyName));
                // The header is set grey only for the placeholder text; otherwise it keeps the
                // color from its layout.
                if(StringResolver.getInstance().getString(context, "select", R.string.select).equals(obj.optString(keyName))){
                    roleText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.greyish));
                }

            } else {
                rowView = inflater.inflate(R.layout.item_roles_dropdown, parent, false);
                setRoleText(rowView, obj.optString(keyName));
            }
        }
        catch (Exception e){}
        return rowView;
    }

    @Override
    public final int getCount() {
        return roles.length();
    }
}
