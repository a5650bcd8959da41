package com.obtalia.weibopencil;

/**
 * Hands the colour picked in the view on to the dialog's listener and closes the dialog.
 */
final class PickerListener implements ColorPickerDialog.OnColorChangedListener {

	final ColorPickerDialog dialog;

	PickerListener(ColorPickerDialog dialog_) {
		dialog = dialog_;
	}

	public final void colorChanged(int color) {
		dialog.listener.colorChanged(color);
		dialog.dismiss();
	}
}
