/*
 * Shows a themed dialog with a title, a message or custom view, up to three buttons and a close
 * icon. The setters and make only store values in fields; createView applies them to the inflated
 * views once, from onCreate, so they must be set before the dialog is first shown. A button click
 * dismisses the dialog and then passes the Android button constant to the stored listener, while
 * the close icon cancels it. alert, confirm and custom build the dialog through make and show it
 * immediately.
 */
package com.braterix.www.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterix.www.activity.R;

public class YibaDialog extends Dialog {

	private Button btnyes;
	private Button btnno;
	private Button btnmid;
	private TextView title;
	private TextView content;
	private ImageView icon;
	private String btn1Cap;
	private String btn2Cap;
	private String btn3Cap;
	private String strMessage;
	private String strTitle;
	private ImageView close;
	private View sep2;
	private View sep1;
	/**
	 * Optional view placed into content_panel instead of the message text; it is read only during
	 * createView.
	 */
	private View dialogContent;

	/**
	 * Receives BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL for the button pressed; when
	 * null, a click only dismisses the dialog.
	 */
	private DialogInterface.OnClickListener onClickListener;

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public YibaDialog(Context context) {
		super(context);
	}

	public View getDialogContent() {
		return dialogContent;
	}

	public void setDialogContent(View dialogContent) {
		this.dialogContent = dialogContent;
	}

	public YibaDialog(Context context, int theme) {
		super(context, theme);
	}

	protected YibaDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createView();
	}

	private void createView() {
		setContentView(R.layout.alert_dialog);
		sep2 = findViewById(R.id.sep2);
		btnmid = (Button) findViewById(R.id.btn_mid);
		sep1 = findViewById(R.id.sep1);
		btnno = (Button) findViewById(R.id.btn_no);
		btnyes = (Button) findViewById(R.id.btn_yes);
		content = (TextView) findViewById(R.id.content);
		close = (ImageView) findViewById(R.id.close);
		title = (TextView) findViewById(R.id.title);
		icon = (ImageView) findViewById(R.id.icon);
		if (title != null) {
			title.setText(strTitle);
		}
		if(dialogContent != null) {
			ViewGroup content_panel = (ViewGroup) findViewById(R.id.content_panel);
			if(content_panel != null) {
				content_panel.addView(dialogContent);
			}
		}else{
			if(content != null) {
				content.setText(strMessage);
			}
		}
		
		// With make(ctx, "T", "M", "OK", "Cancel", null, l), btn1Cap is "OK", btn2Cap is "Cancel"
		// and btn3Cap stays null. btn_yes and btn_no show with sep1 between them, while btn_mid
		// and sep2 are GONE.
		if (btnyes != null && btn1Cap != null) {
			btnyes.setText(btn1Cap);
			btnyes.setVisibility(View.VISIBLE);
			btnyes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doButtonClick(DialogInterface.BUTTON_POSITIVE);
				}
			});
		} else {
			// A missing positive caption makes btn_yes INVISIBLE rather than GONE, so it still
			// takes up its space in the layout.
			btnyes.setVisibility(View.INVISIBLE);
		}
		// sep1 goes with btn_no and sep2 goes with btn_mid, so each separator is hidden or shown
		// together with its button.
		if (btn2Cap == null) {
			if (btnno != null) {
				btnno.setVisibility(View.GONE);
			}
			if (sep1 != null) {
				sep1.setVisibility(View.GONE);
			}
		} else {
			if (btnno != null) {
				btnno.setText(btn2Cap);
				btnno.setVisibility(View.VISIBLE);
			}
			if (sep1 != null) {
				sep1.setVisibility(View.VISIBLE);
			}

		}
		if (btn3Cap == null) {
			if (btnmid != null) {
				btnmid.setVisibility(View.GONE);
			}
			if (sep2 != null) {
				sep2.setVisibility(View.GONE);
			}
		} else {
			if (btnmid != null) {
				btnmid.setText(btn3Cap);
				btnmid.setVisibility(View.VISIBLE);
				btnmid.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doButtonClick(DialogInterface.BUTTON_NEUTRAL);
					}
				});
			}
			if (sep2 != null) {
				sep2.setVisibility(View.VISIBLE);
			}

		}
		// The negative and close listeners are attached whatever the captions, because a
		// captionless btn_no is only hidden, not removed.
		btnno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doButtonClick(DialogInterface.BUTTON_NEGATIVE);
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	/**
	 * The dialog is dismissed first, so the listener runs after the dialog has begun closing.
	 */
	private void doButtonClick(int whichButton) {
		this.dismiss();
		if (onClickListener != null) {
			onClickListener.onClick(this, whichButton);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Only the stored string changes here; unlike setTitle(int), the title view is not updated
		// after creation.
		strTitle = title.toString();
		super.setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		strTitle = this.getContext().getResources().getString(titleId);
		// the title view only exists once the dialog has been created
		if (this.title != null) {
			this.title.setText(titleId);
		}
	}

	public void setContentText(CharSequence value) {
		strMessage = value.toString();
	}

	/**
	 * positive maps to btn_yes, negative to btn_no and neutral to btn_mid; any other constant is
	 * ignored, and a null caption hides that button.
	 */
	public void setButton(int whichButton, String caption) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			btn1Cap = caption;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			btn3Cap = caption;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			btn2Cap = caption;
			break;
		}
	}

	public void setButton(int whichButton, int resid) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			btn1Cap = this.getContext().getResources().getString(resid);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			btn3Cap = this.getContext().getResources().getString(resid);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			btn2Cap = this.getContext().getResources().getString(resid);
			break;
		}
	}
	
	/**
	 * Builds the dialog but does not show it; each null argument leaves its field unset, so a null
	 * button argument hides that button.
	 */
	public static  YibaDialog make( Context context, String title, String message, 
								String button1, String button2, String button3, OnClickListener onClickListener) {
		YibaDialog yibaDialog = new YibaDialog(context, R.style.YibaDialog);
		if (title != null) {
			yibaDialog.setTitle(title);
		}

		if (message != null) {
			yibaDialog.setContentText(message);
		}

		if (button1 != null) {
			yibaDialog.setButton(DialogInterface.BUTTON_POSITIVE, button1);
		}

		if (button2 != null) {
			yibaDialog.setButton(DialogInterface.BUTTON_NEGATIVE, button2);
		}

		if (button3 != null) {
			yibaDialog.setButton(DialogInterface.BUTTON_NEUTRAL,button3);
		}
		
		yibaDialog.setOnClickListener(onClickListener);
		return yibaDialog;
	}

	public static YibaDialog alert(Context context, String title, String message, String button1,
			DialogInterface.OnClickListener onClickListener) {
		YibaDialog yibaDialog = YibaDialog.make(context, title, message, button1, null, null, onClickListener);
		yibaDialog.show();
		return yibaDialog;
	}

	public static YibaDialog confirm(Context context, String title, String message, String button1, String button2,
			DialogInterface.OnClickListener onClickListener) {
		YibaDialog yibaDialog = YibaDialog.make(context, title, message, button1, button2, null, onClickListener);
		yibaDialog.show();
		return yibaDialog;
	}
	
	public static YibaDialog confirm(Context context,  String title, String message,
			String button1, String button2, String button3, DialogInterface.OnClickListener onClickListener) {
		YibaDialog yibaDialog = YibaDialog.make(context, title, message, button1, button2, button3, onClickListener);
		yibaDialog.show();
		return yibaDialog;
	}
	
	public static YibaDialog custom(Context context,  String title,View content,
			String button1, String button2, String button3, DialogInterface.OnClickListener onClickListener) {
		// The message is null and the content view is set before show(), because show() runs
		// onCreate and createView, which read dialogContent only once.
		YibaDialog yibaDialog = YibaDialog.make(context, title, null, button1, button2, button3, onClickListener);
		yibaDialog.setDialogContent(content);
		yibaDialog.show();
		return yibaDialog;
	}
}
