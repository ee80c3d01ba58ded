/*
 * Feeds a Gallery with dice preview images from a DiceImages instance that gets reset(true) once
 * at construction. The item count comes from that instance, and each item is represented only by
 * its position. Every call to getView builds a new ImageView sized to its preview's intrinsic
 * size.
 */
package fr.aldetra.android.yatchdice.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import fr.aldetra.android.yatchdice.R;
import fr.aldetra.android.yatchdice.ui.DiceImages;

public class GalleryAdapter extends BaseAdapter {

	private Context context;
    private DiceImages images;
    private int itemBackground;

	public GalleryAdapter(final Context context) {
		this.context = context;
        images = new DiceImages(context);
        images.reset(true);
        // Reads galleryItemBackground from the current theme through the GalleryBorder styleable.
        // When the attribute is absent the id is 0, and setBackgroundResource(0) then leaves cells
        // without a background. recycle must come after the read.
        TypedArray array = context.obtainStyledAttributes(R.styleable.GalleryBorder);
        itemBackground = array.getResourceId(R.styleable.GalleryBorder_android_galleryItemBackground, 0);
        array.recycle();
    }
	
	@Override
	public int getCount() {
		return images.getDrawableCount();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// create a new ImageView for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);

		imageView.setImageDrawable(images.getPreview(position));
		imageView.setLayoutParams(new Gallery.LayoutParams(images.getPreview(position).getIntrinsicWidth(), images.getPreview(position).getIntrinsicHeight()));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(itemBackground);

		return imageView;
	}
}
