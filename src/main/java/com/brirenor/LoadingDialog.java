/*
 * Untitled, full-width progress dialog whose message can be set before or after the dialog is
 * shown. setMessage stores the text and applies it at once only when the views exist; onCreate and
 * onStart apply the stored message again, so text set beforehand still appears.
 */
package com.brirenor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirenor.resource.Resource;

public class LoadingDialog extends Dialog
{
	private ProgressBar progressBar;
	private TextView	messageView;
	private CharSequence message;

	public LoadingDialog(Context context)
	{
		super(context, Resource.DialogStyles.DialogTheme);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Resource.LayoutIds.progress_dialog);
		// Called after setContentView, so the content fills the screen width and keeps its natural
		// height.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		initViews();
	}

	private void initViews()
	{
		progressBar = findViewById(Resource.ViewIds.progressBar);
		messageView = findViewById(Resource.ViewIds.message);
		messageView.setText(message);
	}

	public void setMessage(CharSequence message)
	{
		this.message = message;
		if (messageView != null)
		{
			messageView.setText(message);
		}
	}

	@Override protected void onStart()
	{
		super.onStart();
		// Depends on onCreate having already bound messageView, which Dialog guarantees before the
		// first onStart.
		messageView.setText(message);
	}
}
