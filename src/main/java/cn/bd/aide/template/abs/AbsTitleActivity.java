/*
 * Activity base that wraps a subclass layout in a shared title-bar layout. The final initViews
 * sets that base layout, runs the initData hook, binds the title bar, then inflates getLayoutId()
 * into the content area and passes it to onContentViewCreated. Clicks on back and action reach
 * onClick, which routes them to the overridable onBackClick (finish by default) and onActionClick
 * (no-op). The action slot shows either text or an icon; each setter hides the other view and
 * attaches or detaches this activity as the click listener.
 */
package cn.bd.aide.template.abs;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;

public abstract class AbsTitleActivity extends AbsActivity {
    private View titleLayout;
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

    /**
     * The base handler runs first, then the view id is dispatched; ids other than back and action
     * fall through with no hook called.
     */
    @Override
    public void onClick(View v) {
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

    /**
     * Final, so subclasses customize only through the hooks. initData runs before the title views
     * are bound, so state it sets is visible to getTitleText. The title views are bound before the
     * content, so onContentViewCreated may already call the title setters.
     */
    @Override
    protected final void initViews() {
        setContentView(R.layout.activity_back_title_layout);

        initData();

        initTitleViews();
        initContentView();
    }

    // Hook run after the base layout is set, before the title views are bound.
    protected void initData() {
    }
    
    protected abstract int getLayoutId();
    protected abstract String getTitleText();
    protected abstract void onContentViewCreated(View rootView);

    /**
     * The title text comes from getTitleText(); the title bar starts with back shown and
     * the action button hidden.
     */
    private void initTitleViews() {
        titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText(getTitleText());
        backButton = findViewById(R.id.head_back_btn);
        actionButton = findViewById(R.id.head_action_btn);
        actionTextView = (TextView) findViewById(R.id.head_text_action);
        actionIconView = (ImageView) findViewById(R.id.head_ico_action);
        // Default state: back shown and clickable, action button hidden with no listener; both
        // action calls with false end in that same hidden state.
        setBackButtonVisible(true);
        setActionButtonText(false, "");
        setActionButtonDrawable(false, null);
    }

    private void initContentView() {
        titleLayout = findViewById(R.id.title_layout);
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        // With a null parent, the root layout params of the subclass layout are not applied; the
        // match-parent params added next take their place.
        View contentView = this.getLayoutInflater().inflate(getLayoutId(), null);
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        onContentViewCreated(contentView);
    }

    /**
     * The null check lets a call made before initViews bound titleView pass silently; the text is
     * dropped, not stored for later.
     */
    public void setTitleText(String pageTitle) {
        if (titleView != null) {
            titleView.setText(pageTitle);
        }
    }

    @Override
    public void setTitle(int resid) {
        if (titleView != null) {
            titleView.setText(resid);
        }
    }

    /**
     * Icon mode: the text view is hidden with INVISIBLE so it keeps its space, and the icon shows
     * the given drawable, which may be null. With visible false the whole button is hidden and its
     * listener cleared.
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
     * Same as setActionButtonDrawable but from a resource id. An icoRes of 0 or less still hides
     * the text but leaves the icon view as it was, so setActionButtonIcon(true, 0) shows a
     * clickable button with whatever icon state it had before.
     */
    protected void setActionButtonIcon(boolean visible, int icoRes) {
        if (actionButton != null) {
            if (visible) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(this);
                if (actionTextView != null) {
                    actionTextView.setVisibility(View.INVISIBLE);
                }
                if (actionIconView != null && icoRes > 0) {
                    actionIconView.setVisibility(View.VISIBLE);
                    actionIconView.setImageResource(icoRes);
                }
            } else {
                actionButton.setVisibility(View.INVISIBLE);
                actionButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Text mode: shows actionText and hides the icon. With visible false, actionText is ignored
     * and the button is hidden.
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
     * INVISIBLE rather than GONE keeps the back slot's space in the title bar; the listener is
     * removed so the hidden view cannot fire onBackClick.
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
