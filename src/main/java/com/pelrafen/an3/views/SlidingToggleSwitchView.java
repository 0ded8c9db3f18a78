/*
 * A vertical two-position switch: a movable button slides between a top and a bottom button, and a
 * click on either of them flips the selected side. Labels, colors and drawables come from styled
 * attributes, and each label has one text for when the top is selected and another for when the
 * bottom is. selectTop and selectBottom update position, notify the listener, swap texts and
 * colors and animate the movable button. onClick, setToggled and state restore all go through
 * those two methods. The selected side is saved in a Bundle next to the superclass state.
 */
package com.pelrafen.an3.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pelrafen.app.R;

public class SlidingToggleSwitchView extends FrameLayout implements View.OnClickListener {

    public static final int TOP_SELECTED = 0;
    public static final int BOTTOM_SELECTED = 1;
    public Button movableButton;
    public Button topButton;
    public Button bottomButton;

    /**
     * Each label has two texts, and the suffix names the side that is selected while that text is
     * shown.
     */
    public String topTextBottomSelected;
    public String topTextTopSelected;
    public String bottomTextBottomSelected;
    public String bottomTextTopSelected;
    public OnToggleListener listener;
    /**
     * Starts at the top, which matches the texts and colors set in the constructor; only selectTop
     * and selectBottom change it.
     */
    public int position = TOP_SELECTED;
    public int selectedTextColor;
    public int unselectedTextColor;

    public SlidingToggleSwitchView(Context context) {
        this(context, null);
    }

    public SlidingToggleSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Inflating with attachToRoot true adds the layout as children of this view, so the three
     * buttons are looked up in this view's own hierarchy.
     */
    public SlidingToggleSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.sliding_toggle_switch_view, this, true);
        movableButton = rootView.findViewById(R.id.movable_button);
        topButton = rootView.findViewById(R.id.button_top);
        bottomButton = rootView.findViewById(R.id.button_bottom);
        topButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);

        // The numeric indexes are positions in the SlidingToggleSwitch styleable array, so they
        // must follow the order in which its attributes are declared.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .SlidingToggleSwitch, 0, 0);
        topTextTopSelected = typedArray.getString(6);
        topTextBottomSelected = typedArray.getString(7);
        bottomTextBottomSelected = typedArray.getString(2);
        bottomTextTopSelected = typedArray.getString(3);
        selectedTextColor = typedArray.getColor(4,
                context.getColor(android.R.color.holo_blue_dark));
        unselectedTextColor = typedArray.getColor(5,
                context.getColor(android.R.color.holo_blue_dark));
        Drawable backgroundDrawable = typedArray.getDrawable(1);
        Drawable movableButtonDrawable = typedArray.getDrawable(0);
        typedArray.recycle();

        // The initial texts and colors are the top-selected ones, in line with the initial
        // position.
        topButton.setText(topTextTopSelected);
        bottomButton.setText(bottomTextTopSelected);
        topButton.setTextColor(selectedTextColor);
        bottomButton.setTextColor(unselectedTextColor);
        setBackground(backgroundDrawable);
        movableButton.setBackground(movableButtonDrawable);

        // Android saves a view's state only when the view also has an id; without one,
        // onSaveInstanceState is not called.
        setSaveEnabled(true);
    }

    public final void selectBottom() {
        position = BOTTOM_SELECTED;
        // The listener runs before the texts change and the animation starts, and position is
        // already updated when it runs.
        listener.onToggle(BOTTOM_SELECTED);
        topButton.setText(topTextBottomSelected);
        bottomButton.setText(bottomTextBottomSelected);
        topButton.setTextColor(unselectedTextColor);
        bottomButton.setTextColor(selectedTextColor);
        // The target is read at call time, so it is the bottom button's y within its parent as of
        // the latest layout. The animation starts from the movable button's current y.
        final float bottomTopY = bottomButton.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(movableButton, "y", bottomTopY);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    public final void selectTop() {
        position = TOP_SELECTED;
        listener.onToggle(TOP_SELECTED);
        topButton.setText(topTextTopSelected);
        bottomButton.setText(bottomTextTopSelected);
        topButton.setTextColor(selectedTextColor);
        bottomButton.setTextColor(unselectedTextColor);
        final float topTopY = topButton.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(movableButton, "y", topTopY);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not checked, so a tap on either button, even on the selected one,
        // moves the selection to the other side. For example, with position 0 a tap on the top
        // button calls selectBottom.
        if (position == BOTTOM_SELECTED) {
            selectTop();
        } else {
            selectBottom();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The saved side is selected as a click would, with texts, colors and the movable
            // button; posted, so that it runs once the buttons are laid out.
            final int restored = bundle.getInt("position");
            post(() -> setToggled(restored));
            state = bundle.getParcelable("superState");
        }
        // A state that is not a Bundle is passed on unchanged, and no side is restored.
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The keys "superState" and "position" must match those read in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("position", position);
        return bundle;
    }

    /**
     * Only a change of side does anything. Asking for the current side, or for any value other
     * than 0 or 1, leaves the view and the listener untouched; for example, setToggled(1) while
     * position is 1 does nothing.
     */
    public void setToggled(int position) {
        if (position == BOTTOM_SELECTED && this.position == TOP_SELECTED) {
            selectBottom();
        } else if (position == TOP_SELECTED && this.position == BOTTOM_SELECTED) {
            selectTop();
        }
    }

    /**
     * Receives TOP_SELECTED or BOTTOM_SELECTED each time a side is selected.
     */
    public interface OnToggleListener {
        void onToggle(int position);
    }
}
