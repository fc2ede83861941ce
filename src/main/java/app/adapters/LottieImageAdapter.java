/*
 * Shows a list of images from a JSON array, using a row layout the caller picks for square or
 * portrait tiles. Each row loads the item's img_url with Glide, with automatic disk caching, into
 * a LottieAnimationView. The row also gets a ClickHandler built from this adapter, the item and
 * the constant 1.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.solletor.bsnl.selfcare.R;

import app.dialogs.InAppNotificationDialog;
import app.ui.ClickHandler;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LottieImageAdapter extends RecyclerView.Adapter {

    public JSONArray items;
    public Context context;
    public InAppNotificationDialog callback;
    public int layoutRes;

    public LottieImageAdapter(Context context, InAppNotificationDialog callback, int layoutRes, JSONArray items){
        this.items = items;
        this.context = context;
        this.callback = callback;
        this.layoutRes = layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LottieHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {
        LottieHolder holder = (LottieHolder) h;
        try {
            // get throws when img_url is missing; the catch then skips both the image and the
            // click handler for that row.
            JSONObject item = items.getJSONObject(pos);
            ((RequestBuilder) Glide.with(this.context).load(item.get("img_url")).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(holder.animationView);
            holder.animationView.setOnClickListener(new ClickHandler(this,item,1));
        } catch (Exception ignored) {}
    }

    @Override
    public int getItemCount() {
        return items != null ? items.length() : 0;
    }

    public final class LottieHolder extends RecyclerView.ViewHolder {
        public LottieAnimationView animationView;
        public LottieHolder(View view) {
            super(view);
            // The view id follows the layout: square_image uses iv_square and any other layout
            // uses iv_potrait, so layoutRes must contain the matching id.
            animationView = view.findViewById(layoutRes == R.layout.square_image ? R.id.iv_square : R.id.iv_potrait);
        }
    }
}
