/*
 * A FrameLayout that sizes itself around a centred main image and places item images on a circle
 * around it by translation. Tapping the main image toggles every item between VISIBLE and GONE;
 * tapping an item hides them all and then reports its id to the listener. Each size or angle
 * setter reruns layoutChildren, so changes take effect at once, while the image and rotation
 * setters leave the layout alone.
 */
package com.evnotec.yqbsdk.custom.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnotec.yqbsdk.util.DisplayUtil;
import com.evnotec.yqbsdk.util.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * A main button that opens and closes its items on an arc from fromDegrees to toDegrees
 * (counter-clockwise, 0 pointing right). A click on an item closes the menu and reports its id.
 */
public class SatelliteMenu extends FrameLayout {

	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	private final ImageView mainImage;
	private final List<ImageView> itemViews = new ArrayList<ImageView>();
	private SateliteClickedListener itemClickedListener;
	private float fromDegrees;
	private float toDegrees;
	private int childSize;
	private int mainSize;
	private boolean opened;

	public SatelliteMenu(Context context) {
		super(context);
		// Defaults are 30 and 50 dip; both angles start at 0, so until they are set every item
		// sits directly to the right of the main image.
		childSize = DisplayUtil.dip2px(context, 30);
		mainSize = DisplayUtil.dip2px(context, 50);
		mainImage = new ImageView(context);
		mainImage.setImageResource(Resources.getResourceId(context, "drawable", "com_evnotec_yqbsdk_icon_main"));
		mainImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpened(!opened);
			}
		});
		addView(mainImage);
		layoutChildren();
	}

	public void addItems(List<SatelliteMenuItem> items) {
		for (final SatelliteMenuItem item : items) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(item.getImgResourceId());
			// New items start hidden even if the menu is open, and appear once the menu is next
			// opened.
			view.setVisibility(View.GONE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpened(false);
					if (itemClickedListener != null) {
						itemClickedListener.eventOccured(item.getId());
					}
				}
			});
			itemViews.add(view);
			// Index 0 puts each new item beneath the views already added, which keeps the main
			// image drawn above the items.
			addView(view, 0);
		}
		layoutChildren();
	}

	public boolean isOpened() {
		return opened;
	}

	private void setOpened(boolean opened) {
		this.opened = opened;
		for (ImageView view : itemViews) {
			view.setVisibility(opened ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The items sit on a circle around the main button's centre, spread evenly over the arc.
	 * An arc whose end is below its start (330 to 30) runs through 0.
	 */
	private void layoutChildren() {
		// Example: a main size of 50 px and a child size of 30 px give radius 55 and side 170, so
		// items sit 55 px from the centre.
		int radius = mainSize / 2 + childSize;
		int side = 2 * (radius + childSize);
		// Sized in the layout params its parent gave it, whatever their kind.
		ViewGroup.LayoutParams params = getLayoutParams() != null ? getLayoutParams() : new ViewGroup.LayoutParams(side, side);
		params.width = side;
		params.height = side;
		setLayoutParams(params);
		mainImage.setLayoutParams(new FrameLayout.LayoutParams(mainSize, mainSize, Gravity.CENTER));
		// Wrap-around example: from 330 to 30 gives 30 + 360 - 330 = 60 degrees.
		float arc = toDegrees >= fromDegrees ? toDegrees - fromDegrees : toDegrees + 360 - fromDegrees;
		int count = itemViews.size();
		for (int i = 0; i < count; i++) {
			// With three items from 90 to 180 the angles are 90, 135 and 180; a single item sits
			// at the arc's middle, which also avoids dividing by zero.
			double angle = Math.toRadians(count == 1 ? fromDegrees + arc / 2 : fromDegrees + arc * i / (count - 1));
			ImageView view = itemViews.get(i);
			view.setLayoutParams(new FrameLayout.LayoutParams(childSize, childSize, Gravity.CENTER));
			view.setTranslationX((float) (radius * Math.cos(angle)));
			// Y is negated because screen y grows downward, so 90 degrees puts an item straight
			// above the centre.
			view.setTranslationY((float) (-radius * Math.sin(angle)));
		}
	}

	public void setOnItemClickedListener(SateliteClickedListener itemClickedListener) {
		this.itemClickedListener = itemClickedListener;
	}

	public void setFromDegrees(float fromDegrees) {
		this.fromDegrees = fromDegrees;
		layoutChildren();
	}

	public void setToDegrees(float toDegrees) {
		this.toDegrees = toDegrees;
		layoutChildren();
	}

	public void setChildSize(int childSize) {
		this.childSize = childSize;
		layoutChildren();
	}

	public void setMainSize(int mainSize) {
		this.mainSize = mainSize;
		layoutChildren();
	}

	public void setMainRotation(float mainRotation) {
		mainImage.setRotation(mainRotation);
	}

	public void setMainImage(int resId) {
		mainImage.setImageResource(resId);
	}

	public void setMainImage(Drawable drawable) {
		mainImage.setImageDrawable(drawable);
	}
}
