/*
 * FragmentActivity base that wraps a subclass layout in a shared title-bar layout. onCreate sets
 * the base layout, runs initData, binds the title bar (text from getTitleText, back shown, action
 * hidden), then inflates getLayoutId() into the content area and hands it to onContentViewCreated.
 * Back and action clicks reach onClick, which calls the overridable onBackClick (finish by
 * default) and onActionClick (no-op). The action setters put the slot in text or icon mode and
 * attach or detach this activity as the listener.
 */
package cn.bd.aide.template.abs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;

public abstract class AbsTitleFragmentActivity extends AbsFragmentActivity {
    protected TextView titleView;
    protected View backButton;
    protected View actionButton;
    protected TextView actionTextView;
    protected ImageView actionIconView;

    protected void onActionClick() {
    }

    protected void onBackClick() {
        finish();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The base handler runs first, then the view id is dispatched; other ids call no hook.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_back_btn:
                onBackClick();
                break;
            case R.id.head_action_btn:
                onActionClick();
                break;
            default:
                break;
        }
    }

    // Hook run after the base layout is set, before the title views are bound.
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so a subclass that overrides onCreate and calls super gets a fully
        // built title bar and content once the call returns.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_back_title_layout);

        // initData runs before the title views are bound, so values it sets are visible to
        // getTitleText.
        initData();

        initTitleViews();
        // Content is added after the title views, so onContentViewCreated may already call the
        // title setters.
        initContentView();
    }

    protected abstract int getLayoutId();

    protected abstract void onContentViewCreated(View rootView);

    protected abstract String getTitleText();

    private void initTitleViews() {
        titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText(getTitleText());
        backButton = findViewById(R.id.head_back_btn);
        actionButton = findViewById(R.id.head_action_btn);
        actionTextView = (TextView) findViewById(R.id.head_text_action);
        actionIconView = (ImageView) findViewById(R.id.head_ico_action);
        setBackButtonVisible(true);
        setActionButtonText(false, "");
        setActionButtonDrawable(false, null);
    }

    private void initContentView() {
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        // With a null parent, the layout's root params are not applied; the match-parent params in
        // addView take their place.
        View contentView = this.getLayoutInflater().inflate(getLayoutId(), null);
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        onContentViewCreated(contentView);
    }

    /**
     * A call made before titleView is bound is dropped; the resource id is resolved by
     * TextView.setText(int).
     */
    @Override
    public void setTitle(int resid) {
        if (titleView != null) {
            titleView.setText(resid);
        }
    }

    /**
     * Icon mode: text hidden with INVISIBLE, icon set to the drawable, which may be null. With
     * visible false the button is hidden and its listener cleared.
     */
    protected void setActionButtonDrawable(boolean visible, Drawable drawable) {
        if (actionButton != null) {
            if (visible) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(this);
                if (actionTextView != null) {
                    actionTextView.setVisibility(View.INVISIBLE);
                }
                if (actionIconView != null) {
                    actionIconView.setVisibility(View.VISIBLE);
                    actionIconView.setImageDrawable(drawable);
                }
            } else {
                actionButton.setVisibility(View.INVISIBLE);
                actionButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Text mode: shows actionText and hides the icon; with visible false, actionText is ignored.
     */
    protected void setActionButtonText(boolean visible, String actionText) {
        if (actionButton != null) {
            if (visible) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(this);
                if (actionTextView != null) {
                    actionTextView.setVisibility(View.VISIBLE);
                    actionTextView.setText(actionText);
                }
                if (actionIconView != null) {
                    actionIconView.setVisibility(View.INVISIBLE);
                }
            } else {
                actionButton.setVisibility(View.INVISIBLE);
                actionButton.setOnClickListener(null);
            }
        }
    }

    /**
     * INVISIBLE keeps the back slot's space; clearing the listener stops a hidden button from
     * calling onBackClick.
     */
    protected void setBackButtonVisible(boolean visible) {
        if (backButton != null) {
            if (visible) {
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(this);
            } else {
                backButton.setVisibility(View.INVISIBLE);
                backButton.setOnClickListener(null);
            }
        }
    }

}
