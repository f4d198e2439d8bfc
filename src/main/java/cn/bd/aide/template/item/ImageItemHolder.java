/*
 * Builds and fills one category row. createView inflates the layout, keeps the image and title
 * views in fields and sizes the image. bindView then sets the name, an optional picture and a
 * click listener from a CategoryItem.
 */
package cn.bd.aide.template.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.view.imageview.SmartImageView;
import cn.bd.aide.template.CategoryItem;
import cn.bd.aide.template.abs.ViewFactory;

public class ImageItemHolder implements ViewFactory<CategoryItem> {
	SmartImageView image;
	private TextView title;

	@Override
	public View createView(Context context) {
		final View view = LayoutInflater.from(context).inflate(R.layout.adapter_list_layout,
				null);
		image = (SmartImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.name);

		// The image keeps a 1020:493 aspect, so a width of 510 gives a height of 246 after
		// truncation. If the view is not yet laid out, a layout listener waits for a nonzero
		// height, applies the same rule once and removes itself.
		if (image.getHeight() > 0) {
			ViewGroup.LayoutParams lp = image.getLayoutParams();
			lp.height = (int) (image.getWidth() / 1020.0f * 493.0f);
			image.setLayoutParams(lp);
		} else {
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							if (image.getHeight() > 0) {
								view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								ViewGroup.LayoutParams lp = image.getLayoutParams();
								lp.height = (int) (image.getWidth() / 1020.0f * 493.0f);
								image.setLayoutParams(lp);
							}
						}
					});
		}

		return view;
	}

	@Override
	public void initView(Context context, View view) {
		view.setOnClickListener(null);
	}

	@Override
	public void bindView(Context context, CategoryItem item, View view) {
		title.setText(item.name);
		// A non-positive imageRes leaves the image view as it was.
		if (item.imageRes > 0) {
			image.setImageResource(item.imageRes);
		}
		view.setOnClickListener(new ImageClickListener(context, item));
	}

}
