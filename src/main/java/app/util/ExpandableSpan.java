/*
 * A link span that toggles a TextView between collapsed and expanded. Each click restores the full
 * text that setExpandableText saved in the tag, then runs it again. Expanding uses no line limit
 * and a "less" link; collapsing uses a six-line limit and a "more" link. Each call passes the
 * opposite state, so the next click reverses it.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solletor.bsnl.selfcare.R;

import app.core.StringResolver;
import app.ui2.LinkSpan;

public final class ExpandableSpan extends LinkSpan {

    /**
     * True when a click should expand the text.
     */
    public final boolean viewMore;
    public final TextView tv;
    public final Context context;

    public ExpandableSpan(boolean viewMore, TextView tv, Context context) {
        this.viewMore = viewMore;
        this.tv = tv;
        this.context = context;
    }
    @Override
    public void onClick(View widget) {
        if (viewMore) {

            tv.setLayoutParams(tv.getLayoutParams());
            // The tag is set by setExpandableText before this span is ever attached.
            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
            tv.invalidate();
            AppUtils.setExpandableText(context, tv, -1, " " +
                    StringResolver.getInstance().getString(context, "less", R.string.less), false);

        } else {

            tv.setLayoutParams(tv.getLayoutParams());
            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
            tv.invalidate();
            AppUtils.setExpandableText(context, tv, 6, " "
                    + StringResolver.getInstance().getString(context, "more", R.string.more), true);
        }


    }


}
