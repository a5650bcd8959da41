/*
 * Shows a settings dialog with two seek bars, line alpha from 0 to 255 and line weight from 0 to
 * 50. All of its views are built in the constructor and attached in onCreate. Every progress
 * change rereads both bars into LineWeight and LineAlpha, lifts them to their floors and rewrites
 * the labels with values rescaled by scaleToRange. The OK button passes the current pair to the
 * OnLineStyleSettingChangeListener and closes the dialog; Cancel closes it without calling the
 * listener.
 */
package com.obtalia.weibopencil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class LineStyleDialog extends Dialog implements SeekBar.OnSeekBarChangeListener  {
	public interface OnLineStyleSettingChangeListener {
		public void onLineStyleSettingChanged(float lineWeight, int lineAlpha);
	}

	private SeekBar weightSeekBar;
	private SeekBar alphaSeekBar;
	private Button okButton;
	private Button cancelButton;
	private LinearLayout rootLayout;
	private LinearLayout buttonLayout;
	private TextView weightLabel;
	private TextView alphaLabel;
	
	/**
	 * These hold the values the dialog will report. They start from the constructor arguments and
	 * follow the seek bars from then on.
	 */
	float LineWeight;
	int LineAlpha;
	OnLineStyleSettingChangeListener listener;
	
	protected final static int MAX_LINE_WEIGHT = 50;
	protected final static int MAX_LINE_ALPHA  = 255;
	
    /**
     * These are the ranges the labels show: weight keeps its own 0 to 50 scale, while alpha is
     * shown on a 0 to 100 scale.
     */
    protected final static int MAX_UI_LINE_WEIGHT = 50;
    protected final static int MAX_UI_LINE_ALPHA = 100;
    
    protected final static int BUTTON_WIDTH = 120;
    
    protected final static String TAG = "WeiBoPencil.LineStyleDialog";
	    
	public LineStyleDialog(Context context, OnLineStyleSettingChangeListener listener, float lineWeight, int lineAlpha) {
		super(context);
		this.listener = listener;
		LineWeight = lineWeight;
		LineAlpha = lineAlpha;
		
		rootLayout = new LinearLayout(getContext());
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);
		
		buttonLayout = new LinearLayout(getContext());
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		weightSeekBar = new SeekBar(getContext());
		weightSeekBar.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
		weightSeekBar.setMax(MAX_LINE_WEIGHT);
		// The fractional part of the weight is dropped here. Each bar gets its progress before its
		// listener is attached, so these calls don't run onProgressChanged while the labels are
		// still null.
		weightSeekBar.setProgress((int)LineWeight);
		weightSeekBar.setOnSeekBarChangeListener(this);
		weightSeekBar.setPadding(5, 5, 5, 5);
		
		alphaSeekBar = new SeekBar(context);
		alphaSeekBar.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
		alphaSeekBar.setMax(MAX_LINE_ALPHA);
		alphaSeekBar.setProgress(LineAlpha);
		alphaSeekBar.setOnSeekBarChangeListener(this);
		alphaSeekBar.setPadding(5, 5, 5, 5);
				
		okButton = new Button(getContext());
		okButton.setText(context.getString(R.string.ok_button_text));
		okButton.setLayoutParams(new ViewGroup.LayoutParams(BUTTON_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		cancelButton = new Button(getContext());
		cancelButton.setText(context.getString(R.string.cancel_button_text));
		cancelButton.setLayoutParams(new ViewGroup.LayoutParams(BUTTON_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		setTitle(context.getString(R.string.line_setting_dialog_title));
		
		weightLabel = new TextView(getContext());
		weightLabel.setPadding(5, 5, 5, 5);
		weightLabel.setText(context.getString(R.string.line_weight_text) + String.valueOf(getDisplayWeight()));
		alphaLabel  = new TextView(getContext());
		alphaLabel.setPadding(5, 5, 5, 5);
		alphaLabel.setText(context.getString(R.string.line_alpha_text) + String.valueOf(getDisplayAlpha()));
		
		rootLayout.addView(alphaLabel);
		rootLayout.addView(alphaSeekBar);
		rootLayout.addView(weightLabel);
		rootLayout.addView(weightSeekBar);
		
		
		buttonLayout.setPadding(5, 10, 5, 5);
		buttonLayout.addView(okButton);
		buttonLayout.addView(cancelButton);
		rootLayout.addView(buttonLayout);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The listener is called without a null check, so the constructor must be given a
				// non-null one.
				LineStyleDialog.this.listener.onLineStyleSettingChanged(LineWeight, LineAlpha);
				LineStyleDialog.this.dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				LineStyleDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * MAX_LINE_WEIGHT equals MAX_UI_LINE_WEIGHT, so scaleToRange returns the weight unchanged and
	 * only the check below turns 0 into 1.
	 */
	private int getDisplayWeight() {
    	int uiWeight = scaleToRange((int)LineWeight, MAX_LINE_WEIGHT, MAX_UI_LINE_WEIGHT);
    	if (uiWeight == 0)
    		uiWeight = 1;
    	return uiWeight;
    }
    
    /**
     * Example: alpha 128 gives 128 / 255 * 100 = 50.2, which truncates to 50.
     */
    private int getDisplayAlpha() {
    	int uiAlpha = scaleToRange(LineAlpha, MAX_LINE_ALPHA, MAX_UI_LINE_ALPHA);
    	if (uiAlpha == 0)
    		uiAlpha = 1;
    	return uiAlpha;
    }
    
    /**
     * Maps value from 0..oldMax onto 0..newMax by float division, truncating toward zero, and
     * turns a scaled 0 into 1. Equal maxima return value as it is, so there 0 stays 0. Example: 3
     * on 255 scaled to 100 gives 1.18, which becomes 1.
     */
    public static int scaleToRange(int value, int oldMax, int newMax) {
	    if (oldMax == newMax)
	    	return value;
	    
	    int scaled = (int)(((float)value)/oldMax*newMax);
	    if (scaled == 0)
	    	scaled = 1;
	    return scaled;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The content view was built completely in the constructor.
		setContentView(rootLayout);
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Both bars are read whichever one moved, so the pair always matches what is shown.
		LineWeight = weightSeekBar.getProgress();
		LineAlpha  = alphaSeekBar.getProgress();
		
		// Raises a weight of 0 to 1. Calling setProgress inside the listener runs
		// onProgressChanged again, but by then the value is past the floor, so the recursion stops
		// after one step.
		if (LineWeight < 1) {
			LineWeight += 1.0f;
			weightSeekBar.setProgress((int)LineWeight);
		}
			
		// Adds 5 rather than setting 5, so progress 0 becomes 5 and progress 3 becomes 8. Alpha
		// never ends below 5.
		if (LineAlpha < 5) {
			LineAlpha += 5;
			alphaSeekBar.setProgress(LineAlpha);
		}
		
		// The labels are rebuilt on every change so they show the rescaled values.
		weightLabel.setText(getContext().getString(R.string.line_weight_text) + String.valueOf(getDisplayWeight()));
		alphaLabel.setText(getContext().getString(R.string.line_alpha_text) + String.valueOf(getDisplayAlpha()));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
