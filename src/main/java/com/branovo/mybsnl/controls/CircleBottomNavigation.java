package com.branovo.mybsnl.controls;

import app.callbacks.FragmentCallback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.google.android.material.navigation.NavigationBarView;

import app.core.PrefsStore;

import app.ui2.DeferredAction;

import app.ui2.NavigationLayoutListener;

import app.listeners.ColorUpdateListener;

/**
 * Draws a filled shape with a raised bump over the selected item, plus a tinted circle that rises
 * behind the selected icon. The first child from XML is moved into a RelativeLayout so the circle
 * views can be layered under it.
 */
public class CircleBottomNavigation extends BottomNavigationView {

    /**
     * The currently selected item position.
     */
    public int currentPosition = 0;

    /**
     * The id of the currently selected item.
     */
    public int selectedItemId = -1;

    /**
     * The id of the circle view in the layout.
     */
    public int circleViewId = -1;

    /**
     * The id assigned to the navigation view.
     */
    public int navigationId = View.generateViewId();

    /**
     * The listener for item selection events.
     */
    public NavigationBarView.OnItemSelectedListener onItemSelectedListener;

    /**
     * The control offset for drawing the path.
     */
    public int controlOffset = 85;

    /**
     * The starting point of the curve.
     */
    public Point startPoint = new Point();

    /**
     * The peak point of the curve.
     */
    public Point peakPoint = new Point();

    /**
     * The left handle of the peak point.
     */
    public Point peakLeftHandle = new Point();

    /**
     * The handle of the starting point.
     */
    public Point startHandle = new Point();

    /**
     * The anchor of the peak point.
     */
    public Point peakAnchor = new Point();

    /**
     * The ending point of the curve.
     */
    public Point endPoint = new Point();

    /**
     * The right handle of the peak point.
     */
    public Point peakRightHandle = new Point();

    /**
     * The handle of the ending point.
     */
    public Point endHandle = new Point();

    /**
     * The width of the view.
     */
    public int viewWidth;

    /**
     * The height of the view.
     */
    public int viewHeight;

    /**
     * The paint object for drawing the curve.
     */
    public Paint curvePaint;

    /**
     * The path for the curve.
     */
    public Path curvePath;

    /**
     * The color of the circle view.
     */
    public int circleColor;

    /**
     * The menu view of the navigation bar.
     */
    public NavigationBarMenuView navigationView;

    /**
     * The total number of items in the navigation bar.
     */
    public int itemCount;

    /**
     * The container layout for the navigation view.
     */
    public RelativeLayout containerLayout;

    /**
     * The default index of the selected item.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Flag to check if layout has been applied.
     */
    public boolean layoutApplied = false;

    public Context context;

    public int disabledColor;
    public int enabledColor;

    /**
     * Initializes a new instance of the CircleBottomNavigation class.
     *
     * @param context The context where the view is created.
     * @param attrs The attributes of the view.
     */
    public CircleBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        disabledColor = ContextCompat.getColor(this.context, R.color.nav_disable);
        enabledColor = ContextCompat.getColor(this.context, R.color.nav_enable);
        setBackgroundColor(Color.TRANSPARENT);
        curvePath = new Path();
        curvePaint = new Paint();
        curvePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        curvePaint.setColor(Color.WHITE);
        curvePaint.setAntiAlias(true);
        // Converts a 4dp shadow radius to pixels, e.g. density 2.0 gives 8px.
        float shadowRadius = 4 * getContext().getResources().getDisplayMetrics().density;
        int shadowColor = Color.parseColor("#BABABA");
        curvePaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        // A software layer is needed because hardware rendering draws shadow layers only for text
        // on older platform versions, so the path's shadow would not appear.
        setLayerType(LAYER_TYPE_SOFTWARE, curvePaint);

        // circle_color is read as the circle color; the default -1 is opaque white as an ARGB int.
        TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.CircleBottomNavigation, 0, 0);
        circleColor = array.getInt(R.styleable.CircleBottomNavigation_circle_color, -1);

        // Initialize navigationView from the first child
        navigationView = (NavigationBarMenuView) getChildAt(0);
        // The first child must exist and be a NavigationBarMenuView, or this throws. itemCount is captured only
        // here, and updatePathPoints divides by it, so an empty menu divides by zero.
        itemCount = navigationView.getChildCount();
        navigationView.setId(navigationId);
        containerLayout = new RelativeLayout(this.context);
        // A view can have only one parent, so it must be removed here before the container adds
        // it.
        removeView(navigationView);
        containerLayout.addView(navigationView);
        addView(containerLayout);

        setOnItemSelectedListener(new FragmentCallback(this, 12));
        ViewTreeObserver observer = this.getViewTreeObserver();
        NavigationLayoutListener listener = new NavigationLayoutListener(this, 0);
        observer.addOnGlobalLayoutListener(listener);

        // Set text appearance based on language
        int activeAppearance;
        int inactiveAppearance;
        if (PrefsStore.getInstance(this.context).getString("language").equalsIgnoreCase("ta") ||
                PrefsStore.getInstance(this.context).getString("language").equalsIgnoreCase("ml")) {
            activeAppearance = R.style.BottomNavigationView_Active;
            inactiveAppearance = R.style.BottomNavigationView;
        } else {
            activeAppearance = R.style.BottomNavigationViewOthers_Active;
            inactiveAppearance = R.style.BottomNavigationViewOthers;
        }
        setItemTextAppearanceActive(activeAppearance);
        setItemTextAppearanceInactive(inactiveAppearance);
    }

    /**
     * Selects an item and updates the UI accordingly.
     *
     * @param itemId The id of the item to select.
     */
    public final void selectItem(int itemId) {
        // Selecting the id that is already selected does nothing, so repeated taps never stack
        // circles or animations.
        if (itemId != selectedItemId) {
            // itemId must match a NavigationBarItemView under this view, or the following lookups throw.
            NavigationBarItemView itemView = findViewById(itemId);
            AppCompatImageView iconImageView = itemView.findViewById(R.id.navigation_bar_item_icon_view);
            TextView labelTextView = itemView.findViewById(R.id.navigation_bar_item_large_label_view);
            labelTextView.setPadding(0, 0, 0, 0);

            AnimatorSet animatorSet = new AnimatorSet();

            // -1 means nothing has been selected yet, so the first selection has no previous item
            // to lower.
            if (selectedItemId != -1) {
                NavigationBarItemView prevItemView = findViewById(selectedItemId);
                AppCompatImageView prevIconImageView = prevItemView.findViewById(R.id.navigation_bar_item_icon_view);
                ImageView prevCircleImageView = containerLayout.findViewById(circleViewId);
                TextView prevLabelTextView = prevItemView.findViewById(R.id.navigation_bar_item_large_label_view);
                prevLabelTextView.setPadding(0, 0, 0, 0);
                prevLabelTextView.setTextColor(ContextCompat.getColor(context, R.color.nav_disable));
                // Change icon and text color
                prevIconImageView.getDrawable().setTint(Color.BLACK);
                // These lift values mirror the ones used on selection, so each view returns to 0
                // from where it stopped. For example, a height of 180 gives an icon lift of -40
                // and a circle lift of -36.
                float prevIconPosition = (float) -(getHeight() / 4.5);
                ValueAnimator prevColorAnimator = createColorAnimator(prevIconImageView, enabledColor, disabledColor);
                ObjectAnimator prevMoveAnimator = createTranslationYReverseAnimator(prevIconImageView, prevIconPosition, 0f);
                ObjectAnimator prevCircleMoveAnimator = createTranslationYAnimator(prevCircleImageView, (float) -(getHeight() / 5.0), 0f);

                animatorSet.playTogether(prevMoveAnimator, prevCircleMoveAnimator, prevColorAnimator);

                // Fade out the previous circle view
                prevCircleImageView.animate().alpha(0.0f).setDuration(400);
                Handler handler = new Handler(Looper.getMainLooper());
                // Uses the same 400 ms as the fade, so this runs once the old circle is fully
                // transparent.
                handler.postDelayed(new DeferredAction(this, prevCircleImageView, 0), 400);
            }

            // Create and configure the circle view
            Context context = this.context;
            Drawable circleDrawable = ContextCompat.getDrawable(context, R.drawable.bg_circle);
            circleDrawable.setTint(circleColor);

            ImageView circleImageView = new ImageView(context);
            int circleId = View.generateViewId();
            circleImageView.setId(circleId);
            circleImageView.setImageDrawable(circleDrawable);
            // Starts invisible and fades in at 295, at the same time as the old circle fades out.
            circleImageView.setAlpha(0.0f);
            // Each selection adds a new circle with a fresh id. Storing it here lets the next
            // selection find it as the previous circle.
            circleViewId = circleImageView.getId();
            containerLayout.addView(circleImageView);

            // The circle diameter is twice the icon width, e.g. a 24px icon gives a 48px circle.
            // Widths are 0 until layout has run.
            int circleSize = iconImageView.getWidth() * 2;
            // Moves the navigation view to the end of the container's child list, so icons draw
            // over the new circle.
            findViewById(navigationId).bringToFront();

            float currentIconX = itemView.getX();
            float itemViewCenterX = itemView.getWidth() / 2.0f;
            int textH = labelTextView.getHeight();
            // Places the circle's centre on the item's centre. For example, item x 200 and width
            // 120 give a centre of 260; with a 24px icon the circle x is 236, so the 48px circle
            // is centred at 260.
            float animatableIconX = currentIconX + itemViewCenterX - iconImageView.getWidth();

            // These params are non-null only because addView above has already assigned default
            // params, so that call must come first.
            ViewGroup.LayoutParams layoutParams = circleImageView.getLayoutParams();
            circleImageView.setPadding(0, 0, 0, textH / 3);
            layoutParams.width = circleSize;
            layoutParams.height = circleSize;
            circleImageView.setLayoutParams(layoutParams);
            circleImageView.setX(animatableIconX);

            // Animate the icon and circle view
            ObjectAnimator iconMoveAnimator = createTranslationYReverseAnimator(iconImageView, 0f, (float) -(getHeight() / 4.5));
            ObjectAnimator circleViewMoveAnimator = createTranslationYAnimator(circleImageView, 0f, (float) -(getHeight() / 5.0));
            ValueAnimator iconColorAnimator = createColorAnimator(iconImageView, disabledColor, enabledColor);

            // Adding to the same set means the deselect and select animations all start together
            // at 298.
            animatorSet.playTogether(iconMoveAnimator, circleViewMoveAnimator, iconColorAnimator);

            circleImageView.animate().alpha(1.0f).setDuration(400);

            selectedItemId = itemId;
            animatorSet.start();
            labelTextView.setTextColor(ContextCompat.getColor(context, R.color.nav_circle));

            // Update the current position
            for (int i = 0; i < navigationView.getChildCount(); i++) {
                if (itemId == getMenu().getItem(i).getItemId()) {
                    setCurrentPosition(i);
                }
            }
        }
    }

    /**
     * Creates a ValueAnimator for changing the color of the icon.
     *
     * @param iconImageView The icon image view.
     * @param fromColor The starting color.
     * @param toColor The ending color.
     * @return The configured ValueAnimator.
     */
    public final ValueAnimator createColorAnimator(AppCompatImageView iconImageView, int fromColor, int toColor) {
        ValueAnimator colorAnimator = ValueAnimator.ofArgb(fromColor, toColor);
        colorAnimator.setDuration(400);
        colorAnimator.addUpdateListener(new ColorUpdateListener(iconImageView, 1));
        return colorAnimator;
    }

    /**
     * Creates an ObjectAnimator for translating a view.
     *
     * @param view The view to move.
     * @param from The start Y position.
     * @param to The end Y position.
     * @return The configured ObjectAnimator.
     */
    public final ObjectAnimator createTranslationYAnimator(View view, Float from, Float to) {
        return ObjectAnimator.ofFloat(view, "translationY", from, to).setDuration(400);
    }

    /**
     * Creates an ObjectAnimator for translating a view in reverse.
     *
     * @param view The view to move.
     * @param from The start Y position.
     * @param to The end Y position.
     * @return The configured ObjectAnimator.
     */
    public final ObjectAnimator createTranslationYReverseAnimator(View view, Float from, Float to) {
        return ObjectAnimator.ofFloat(view, "translationY", from, to).setDuration(400);
    }

    /**
     * Disables clipChildren for the view and all of its ancestors.
     *
     * @param view The view to modify.
     */
    public final void disableClipChildrenUpward(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipChildren(false);
        }
        if (view.getParent() instanceof View) {
            disableClipChildrenUpward((View) view.getParent());
        }
    }

    /**
     * Requires itemCount > 0. Example: width 1080, 5 items, position 2 gives itemWidth 216, a bump
     * from 432 to 648 peaking at 540, a base at height/3 and a peak at y=8.
     */
    public final void updatePathPoints() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Integer division drops the remainder, e.g. 1080/7 = 154 leaves the last slot 2px short
        // of the edge.
        int itemWidth = viewWidth / itemCount;
        int leftBound = itemWidth * currentPosition;

        int peakX = leftBound + (itemWidth / 2);
        int rightBound = leftBound + itemWidth;

        startPoint.set(leftBound, viewHeight / 3);
        peakPoint.set(peakX, 8);
        // peakAnchor becomes the same object as peakPoint, so both always hold the same
        // coordinates.
        peakAnchor  = peakPoint;

        endPoint.set(rightBound, viewHeight / 3);

        // With controlOffset 40 and the example above, the handles fall at x 460, 500, 580 and
        // 620.
        startHandle.set((int) (startPoint.x + controlOffset * 0.7), startPoint.y);
        peakLeftHandle.set(peakPoint.x - controlOffset * 1, peakPoint.y);
        peakRightHandle.set(peakAnchor.x + controlOffset * 1, peakAnchor.y);
        endHandle.set((int) (endPoint.x - controlOffset * 0.7), endPoint.y);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The resource value replaces the default 85 before the points are first computed, so this
        // must precede updatePathPoints.
        controlOffset = (int) getResources().getDimension(R.dimen._17sdp);
        updatePathPoints();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs once. It pushes the items down by a third of the height, matching the path's base
        // line.
        if (!layoutApplied) {
            ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, getHeight() / 3, 0, 0);
            containerLayout.setLayoutParams(layoutParams);
            layoutApplied = true;

            // Guards against an empty container or an empty menu before casting the first item.
            if (containerLayout.getChildCount() > 0 && ((NavigationBarMenuView) containerLayout.getChildAt(0)).getChildCount()>0) {
                NavigationBarItemView view = (NavigationBarItemView) ((NavigationBarMenuView) containerLayout.getChildAt(0)).getChildAt(0);
                ViewTreeObserver observer = view.getViewTreeObserver();
                NavigationLayoutListener listener = new NavigationLayoutListener(this, 1);
                observer.addOnGlobalLayoutListener(listener);
            }
        }

        // Rebuilt on every draw: a flat line at height/3, two cubic curves forming the bump, then
        // a fill down to the bottom edge.
        curvePath.reset();
        // Uses the stored viewWidth and viewHeight, which stay 0 until the first size change.
        curvePath.moveTo(0, viewHeight / 3f);

        curvePath.lineTo(startPoint.x, startPoint.y);
        curvePath.cubicTo(
                startHandle.x, startHandle.y,
                peakLeftHandle.x, peakLeftHandle.y,
                peakPoint.x, peakPoint.y);

        curvePath.cubicTo(
                peakRightHandle.x, peakRightHandle.y,
                endHandle.x, endHandle.y,
                endPoint.x, endPoint.y);

        curvePath.lineTo(viewWidth, viewHeight / 3f);
        curvePath.lineTo(viewWidth, viewHeight);
        curvePath.lineTo(0, viewHeight);
        curvePath.close();

        canvas.drawPath(curvePath, curvePaint);
    }

    public void setCurrentPosition(int position) {
        // Recomputes and redraws only when the position actually changes.
        if (currentPosition != position) {
            currentPosition = position;
            updatePathPoints();
            invalidate();
        }
    }

    public void setOnItemSelectedListner(NavigationBarView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

}
