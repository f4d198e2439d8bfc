package cn.bd.aide.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import cn.bd.aide.lib.view.imageview.SmartImageView;

/**
 * Up to three images side by side, equally wide. Its height follows its width by a width:height
 * ratio.
 */
public class ThreeImagesView extends LinearLayout {

    private final SmartImageView[] imageViews = new SmartImageView[3];
    /**
     * Width divided by height; 0 or less leaves the height to the layout.
     */
    private float widthHeightRatio;

    public ThreeImagesView(Context context) {
        this(context, null);
    }

    public ThreeImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new SmartImageView(context);
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width 0 with weight 1 shares the width equally among visible images; gone ones take
            // no space.
            addView(imageViews[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setWidthHeightRatio(float ratio) {
        widthHeightRatio = ratio;
        requestLayout();
    }

    /**
     * Shows the first three urls; the ratio is r1, r2 or r3 for one, two or three of them. Without
     * urls the view is gone.
     */
    public void setImages(List<String> urls, float r1, float r2, float r3) {
        // Urls beyond the third are ignored; a null list throws NullPointerException.
        int count = Math.min(urls.size(), imageViews.length);
        setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        if (count == 0) {
            return;
        }
        // The ratio matches the image count, so one wide image and three narrow ones can get
        // different heights.
        setWidthHeightRatio(count == 1 ? r1 : (count == 2 ? r2 : r3));
        for (int i = 0; i < imageViews.length; i++) {
            if (i < count) {
                imageViews[i].setVisibility(View.VISIBLE);
                imageViews[i].setImageUrl(urls.get(i));
            } else {
                imageViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows one image across the whole width, keeping the ratio already set.
     */
    public void loadImage(String url) {
        // Leaves the view's own visibility as is, so a view hidden by an empty setImages stays
        // gone.
        imageViews[0].setVisibility(View.VISIBLE);
        imageViews[0].setImageUrl(url);
        imageViews[1].setVisibility(View.GONE);
        imageViews[2].setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthHeightRatio > 0) {
            // Example: width 600 and ratio 2 give height 300. An unspecified width spec can carry
            // size 0, giving height 0.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / widthHeightRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
