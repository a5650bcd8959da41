/*
 * Dialog that hosts a ColorPickerView starting at the given color, which reports through a
 * PickerListener built around this dialog. The listener field keeps the caller's callback. The
 * title is kept to one line and ellipsized at the end.
 */
package com.obtalia.weibopencil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	OnColorChangedListener listener;
	private int color;

	public ColorPickerDialog(Context context, OnColorChangedListener listener,
			int color) {
		super(context);
		this.listener = listener;
		this.color = color;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PickerListener l = new PickerListener(this);
		setContentView(new ColorPickerView(this.getContext(),l,color));
		setTitle(R.string.toolbox_colorpicker);
		TextView t = (TextView) this.getWindow().findViewById(
				android.R.id.title);
		t.setSingleLine(true);
	    t.setFocusable(true);
	    t.setEllipsize(TextUtils.TruncateAt.END);
	    // The width is in pixels, so titles longer than 200 px end in an ellipsis.
	    t.setMaxWidth(200);
	}

	
}
