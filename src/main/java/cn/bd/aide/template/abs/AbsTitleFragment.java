/*
 * Fragment base that wraps a subclass layout in a shared title-bar layout. onCreateView inflates
 * the base layout, binds the title bar (text from getTitleText, back shown, action hidden, and a
 * recommend view that opens a WebViewActivity), inflates getLayoutId() into the content area, and
 * then calls the subclass setupView with the base root. Back and action clicks go through onClick
 * to onBackClick, which finishes the host activity, and the no-op onActionClick. The action
 * setters switch the slot between text and icon mode and attach or detach this fragment as the
 * listener.
 */
package cn.bd.aide.template.abs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.common.WebViewActivity;

public abstract class AbsTitleFragment extends AbsFragment {

    protected View titleLayout;
    protected TextView titleView;
    protected TextView recommendView;
    protected View backButton;
    protected View actionButton;
    protected TextView actionTextView;
    protected ImageView actionIconView;

    protected void onActionClick() {
    }

    /**
     * This finishes the whole host activity, not only this fragment; getActivity() returns null
     * once the fragment is detached, so it must be called while attached.
     */
    protected void onBackClick() {
        getActivity().finish();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The base handler runs first, then the view id is dispatched; any other id reaches no
        // hook.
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

    protected abstract int getLayoutId();

    protected abstract String getTitleText();

    /**
     * The title text comes from getTitleText(); back starts shown and the action button hidden.
     */
    private void initViews(View rootView) {
        titleLayout = rootView.findViewById(R.id.title_layout);
        titleView = (TextView) rootView.findViewById(R.id.head_title);
        titleView.setText(getTitleText());
        recommendView = (TextView) rootView.findViewById(R.id.recommend);
        // Tapping the recommend view opens a web page in WebViewActivity, titled from
        // R.string.recommend_title; setRecommendVisible can hide this view.
        recommendView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), getString(R.string.recommend_title), "http://recommend.example/top-app/list");
            }

        });
        backButton = rootView.findViewById(R.id.head_back_btn);
        actionButton = rootView.findViewById(R.id.head_action_btn);
        actionTextView = (TextView) rootView.findViewById(R.id.head_text_action);
        actionIconView = (ImageView) rootView.findViewById(R.id.head_ico_action);
        // Default state: back shown and clickable, action button hidden with no listener.
        setBackButtonVisible(true);
        setActionButtonText(false, "");
        setActionButtonDrawable(false, null);
    }

    private void inflateContent(View rootView, LayoutInflater inflater, ViewGroup container) {
        ViewGroup contentLayout = (ViewGroup) rootView.findViewById(R.id.content_layout);
        // The container only supplies layout params during inflation; the view is attached to the
        // content area, not the container, with match-parent params.
        View contentView = inflater.inflate(getLayoutId(), container, false);
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Icon mode: the text is hidden with INVISIBLE, and the icon shows the drawable, which may be
     * null. With visible false the button is hidden and its listener cleared.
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
     * Text mode: shows actionText and hides the icon. With visible false, actionText is ignored.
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

    /**
     * Uses GONE, unlike the other setters' INVISIBLE, so a hidden recommend view gives up its
     * space.
     */
    protected void setRecommendVisible(boolean visible) {
        if (recommendView != null) {
            recommendView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Redeclared abstract so every subclass must supply it; it receives the base root with the
     * title bar and content already in place.
     */
    @Override
    protected abstract void setupView(View rootView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_back_title_layout, null);
        initViews(rootView);
        // The title views are bound before the content and setupView, so setupView can already
        // adjust the title bar and find content views from rootView.
        inflateContent(rootView, inflater, container);
        setupView(rootView);
        return rootView;
    }

}
