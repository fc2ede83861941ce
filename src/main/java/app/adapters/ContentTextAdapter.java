/*
 * Shows a list of strings one per row, using the row_content_text_dots layout, with each row bound
 * by position. The adapter keeps the caller's list reference, so the caller changes the rows by
 * changing that list and notifying the adapter.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;

public final class ContentTextAdapter extends RecyclerView.Adapter {

    public ArrayList<String> items;

    /**
     * The list is taken raw. Any element that is not a String throws a ClassCastException when its
     * row is bound.
     */
    public ContentTextAdapter(ArrayList items) {
        new JSONArray();
        this.items = items;
    }


    public final class ContentTextViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView contentView;


        public ContentTextViewHolder(View view) {
            super(view);
            contentView = (CustomTextView) view.findViewById(R.id.tv_content);
        }
    }

    @Override
    public final int getItemCount() {
        // `items` must not be null, because this dereferences it without a check.
        return items.size();
    }

    @SuppressLint("WrongViewCast")
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.row_content_text_dots, parent, false);

        return new ContentTextViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentTextViewHolder contentTextViewHolder = (ContentTextViewHolder) holder;
        // Each position indexes `items` directly, so the count and the bound rows come from the
        // same list.
        contentTextViewHolder.contentView.setText(items.get(position));
    }

}
