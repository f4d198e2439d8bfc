package cn.bd.aide.template.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import cn.bd.aide.familyjianshen.R;

/**
 * Dialog that dismisses itself after a fixed delay, like a toast, but can also be closed by
 * tapping outside or pressing back.
 */
public class ToastStyleDialog extends Dialog {

	private int duration = 2000;
	private Handler handler = new Handler();
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public ToastStyleDialog(Context context) {
		super(context, R.style.toast_style_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		super.show();
		// The dismiss is posted after every show, so a dialog shown again gets another 2000 ms
		// timer; an earlier pending one is removed first.
		handler.removeCallbacks(dismissRunnable);
		handler.postDelayed(dismissRunnable, duration);
	}

}
