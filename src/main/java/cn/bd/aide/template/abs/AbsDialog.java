/*
 * Base for dialogs without a title bar, whose subclass builds the content view from an inflater
 * and then wires up its views. Both steps run in onCreate, so they happen once, on the dialog's
 * first show.
 */
package cn.bd.aide.template.abs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Base dialog: the content view is created and bound when the dialog is first shown.
 */
public abstract class AbsDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    public AbsDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract View createContentView(LayoutInflater layoutInflater);

    protected void bindViews(View content) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = createContentView(LayoutInflater.from(context));
        setContentView(content);
        bindViews(content);
    }

    @Override
    public void onClick(View v) {
    }
}
