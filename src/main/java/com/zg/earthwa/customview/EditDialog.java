package com.zg.earthwa.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg.earthwa.R;

/**
 * Two-field input dialog. OK passes both texts to the listener. Both buttons close the dialog even
 * when no listener is set.
 */
public class EditDialog extends Dialog {

	private EditText edit_msg,edit_msg_2;
	private TextView txt_hint_title = null;
	private Button btn_hint_off ,btn_hint_ok;
	Context mContext;
	private OnOKClickListener onOKClickListener;
	public interface OnOKClickListener {
		public void onOkClick(String msg,String msg2);
	}

	public EditDialog setOnOKClickListener(
			OnOKClickListener onOKClickListener) {
		this.onOKClickListener = onOKClickListener;
		return this;
	}
	private OnOffClickListener onOffClickListener;
	public interface OnOffClickListener {
		public void onOffClick(View v);
	}
	
	public EditDialog setOnOffClickListener(
			OnOffClickListener onOffClickListener) {
		this.onOffClickListener = onOffClickListener;
		return this;
	}

	public EditDialog(Context context) {
		// Every constructor applies MyLoadDialog and then init().
		super(context, R.style.MyLoadDialog);
		this.mContext = context;
		init();
	}

	public EditDialog(Context context, int theme) {
		super(context, R.style.MyLoadDialog);
		this.mContext = context;
		init();
	}

	public EditDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, R.style.MyLoadDialog);
		this.mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.edit_dialog_layout, null);
		txt_hint_title = (TextView) view.findViewById(R.id.txt_hint_title);
		edit_msg = (EditText) view.findViewById(R.id.edit_msg);
		edit_msg_2 = (EditText) view.findViewById(R.id.edit_msg_2);
		btn_hint_off = (Button) view.findViewById(R.id.btn_hint_off);
		ImageView hint_line = (ImageView) view.findViewById(R.id.hint_line);
		btn_hint_ok = (Button) view.findViewById(R.id.btn_hint_ok);

		btn_hint_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, while the fields still hold the typed text.
				if (onOKClickListener != null) {
					onOKClickListener.onOkClick(edit_msg.getText()
							.toString(),edit_msg_2.getText()
							.toString());
				}
				if (EditDialog.this.isShowing())
					EditDialog.this.dismiss();
			}
		});
		btn_hint_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onOffClickListener != null)
					onOffClickListener.onOffClick(v);
				if (EditDialog.this.isShowing())
					EditDialog.this.dismiss();
			}
		});

		setContentView(view);
		// Tapping outside does not close the dialog. Only the two buttons and the default back-key
		// cancel can.
		setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		DisplayMetrics metric = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度像素
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The dialog is 60 px narrower than the screen, e.g. 1080 px wide becomes 1020 px.
		layoutParams.width = width - 60;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Anchored to the bottom of the screen. With BOTTOM gravity, y lifts the dialog 20 px
		// above the bottom edge.
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.y = 20;

		dialogWindow.setAttributes(layoutParams);
	}

	public void setTitleColor(int color) {
		if (txt_hint_title != null)
			txt_hint_title.setTextColor(color);
	}

	/**
	 * Returns this so calls can be chained with setBtnText and the listener setters.
	 */
	public EditDialog setText(String txt_title, String edit_hint,String edit_hint_2) {
		if (txt_hint_title != null)
			txt_hint_title.setText(txt_title);
		if(edit_msg != null){
			edit_msg.setHint(edit_hint);
		}
		if(edit_msg_2 != null){
			edit_msg_2.setHint(edit_hint_2);
		}
		return this;
	}

	public EditDialog setBtnText(String strBtnOff, String stBtnOn) {
		if (btn_hint_off != null)
			btn_hint_off.setText(strBtnOff);
		if (btn_hint_ok != null)
			btn_hint_ok.setText(stBtnOn);
		return this;
	}
}
