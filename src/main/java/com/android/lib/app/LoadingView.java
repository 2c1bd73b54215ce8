/*
 * Full-size vertical overlay, inflated from the loadingview layout, that shows either a spinner
 * with a message or, as an error state, the message alone. It shows and hides by changing its own
 * visibility, which isShowing reads back.
 */
package com.android.lib.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetia.vv3c.R;

public class LoadingView extends LinearLayout {

	private Context context;
	private ProgressBar barPro;
	private Button btnError;
	private TextView tvMsg;
	
	public LoadingView(Context context) {
		  this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		create();
	}

	private void create() {
		this.context = getContext();
		setId(R.id.loadLayout);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		
		// Inflating with this view as root attaches the layout's views as its children, so the
		// lookups below search them.
		View view = View.inflate(context, R.layout.loadingview, this);
		barPro = (ProgressBar)view.findViewById(R.id.load_progress_id);
		btnError = (Button)view.findViewById(R.id.load_eror_id);
		tvMsg = (TextView)view.findViewById(R.id.load_msg_id);
	}
	
	public void show(){
		// Clears an earlier error state: the error button stays hidden and the spinner comes back.
		btnError.setVisibility(View.GONE);
		barPro.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	public void dismiss(){
		setVisibility(View.GONE);
	}

	public void setMessage(CharSequence text){
		tvMsg.setText(text);
	}
	
	public void setMessage(int textId){
		setMessage(context.getText(textId));
	}

	
	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}
	
	public void showError(String text){
		// The error state keeps only the message, hiding both the spinner and the button.
		barPro.setVisibility(View.GONE);
		btnError.setVisibility(View.GONE);
		tvMsg.setText(text);
		setVisibility(View.VISIBLE);
	}
	
	public void onDestroyView(){
		// After this call, show, setMessage and showError must not be used. BaseFragment drops its
		// reference right after calling this.
		removeAllViews();
		tvMsg = null;
		barPro = null;
		btnError = null;
	}
}
