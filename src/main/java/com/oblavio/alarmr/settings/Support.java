/*
 * A support request form. In portrait, onCreate inflates the support layout into the base screen's
 * middle content and initsupport binds the fields. In landscape only the base landscape layout is
 * attached, so the form is never bound there. The Send button reads the app version and validates
 * name and email. It then checks connectivity, shows a progress dialog and posts the form on a new
 * thread through HttpPostRequest. The result returns through onResponse, which posts its UI work
 * to the main thread. The Back key and callFeedback both replace this screen with FeedBack.
 */
package com.oblavio.alarmr.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavio.alarm.http.HttpCallback;
import com.oblavio.alarm.http.HttpPostRequest;
import com.oblavio.alarm.http.NetworkUtil;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.util.ValidationUtil;

import java.util.HashMap;

public class Support extends BaseActivity implements HttpCallback {

	/**
	 * These are bound only by initsupport and stay null until it runs. Validate and the Send
	 * listener read them, so both depend on the portrait path having run first.
	 */
	private EditText edtname, edtEmail, edtNumber, edtArea, edtSubject, edtMessage;
	private Button btnSend;
	private LayoutInflater inflater;
	private Context context;
	private View view;
	private TextView txtBack;
    /**
     * Holds only the most recent dialog, since showProgress replaces the reference on each call.
     * stopPregress and onDestroy act on that one.
     */
    private ProgressDialog pd;
    /**
     * A Handler built with no arguments posts to the thread that constructed it, which is the main
     * thread for an activity. That is why onResponse posts through it.
     */
    private Handler handler = new Handler();
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// In landscape only the base landscape layout is attached, if the middle content is empty
		// (onCreate has already inflated it). initsupport is never called there, so the form
		// fields stay unbound in that orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getMiddleContent().getChildCount() == 0) {
        	
			inflater = LayoutInflater.from(this);
			view =null;
            init_land();
            view = inflater.inflate(R.layout.baselayout_landscape,getMiddleContent());
        } 
		
	}
	
	
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        // In portrait the support layout is inflated into an empty middle content and the
	        // fields are bound before state is saved; onCreate has already inflated it.
	        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getMiddleContent().getChildCount() == 0) {
	        	inflater = LayoutInflater.from(this);
	        	view =null;
	        	
	        	view = inflater.inflate(R.layout.layout_support, getMiddleContent()); 
	        	initsupport(view);
	        	
			}
	        super.onSaveInstanceState(outState);
	    }    

	 
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // Landscape binds no form fields and attaches no Send or Cancel listeners.
	        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	inflater = LayoutInflater.from(this);
	            view = inflater.inflate(R.layout.baselayout_landscape,getMiddleContent());
	            init_land();
	            theme();
	            btnVisibilty(false);
	            btnVisibilty1(false);
	        	layoutVisibilty(true);
	        	
	        } else {
	        	inflater = LayoutInflater.from(this);
	        	   view= inflater.inflate(R.layout.layout_support, getMiddleContent());	        
                theme();
	        	btnVisibilty(false);
	        	btnVisibilty1(false);
	        	layoutVisibilty(true);
	        	
	        	// Binding runs last, after the shared theme and visibility setup of the base
	        	// activity.
	        	initsupport(view);
	        }
	    }
	   
	 private void initsupport(View view) {
			// Kept for the Send listener and for the toasts in onResponse, so those need
			// initsupport to have run.
			context = this;
			edtArea = (EditText) view.findViewById(R.id.edtArea);
			edtEmail = (EditText) view.findViewById(R.id.edtEmail);
			edtname = (EditText) view.findViewById(R.id.edtName);
			edtNumber = (EditText) view.findViewById(R.id.edtNumber);
			edtSubject = (EditText) view.findViewById(R.id.edtSubject);
			edtMessage = (EditText) view.findViewById(R.id.edtMessage);
			btnSend = (Button) view.findViewById(R.id.btnSend);
			txtBack = (TextView) view.findViewById(R.id.txtCancel);
			txtBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btnSend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 String versionName;
						try {
							// The version is read on every click, before validation, and is only
							// used in the message body.
							versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							// On lookup failure the literal "Not Found." goes into the message
							// instead of a version.
							versionName = "Not Found.";
						}
					 

					// Validation comes before the network check, so a bad form shows its own toast
					// even when offline.
					if (Validate()) {
						if (NetworkUtil.isOnline(context)) {
							// The dialog is dismissed in onResponse, or in onDestroy.
							showProgress();
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("name", edtname.getText().toString());
							params.put("email", edtEmail.getText().toString());
							// The subject is a fixed text and does not depend on any form input.
							params.put("subject", "New support request from Alarmr");
							// For example, typing "Hi" gives "Hi", a blank line, then lines " APP
							// : " with the app name, " OS : Android", " App Version : " with the
							// version, and " Device Model : " with the value of Build.MODEL.
							params.put("message",edtMessage.getText().toString()+"\n \n APP : "+getString(R.string.app_name)+
									           " \n OS : Android"+" \n App Version : "+versionName+
									           " \n Device Model : "+Build.MODEL);
							// Request id 1 comes back as requestId in onResponse, which does not
							// check it.
							HttpPostRequest request = new HttpPostRequest(
							         getString(R.string.support_url),
									params, 1, Support.this);
							// The request is a Runnable run on its own thread, so the network call
							// never blocks the main thread.
							new Thread(request).start();
						} else {
							Toast.makeText(
									context,
									getString(R.string.internet_not_available),
									Toast.LENGTH_LONG).show();
						}
					}

				}
			});
		}

	    protected void showProgress() {
	        pd = new ProgressDialog(this);
	        pd.setMessage(getString(R.string.loading));
	        pd.show();
	    }

	    /**
	     * The null check covers onDestroy running before any send has created a dialog.
	     */
	    private void stopPregress() {
	        if (pd != null) {
	            pd.dismiss();
	        }
	    }

	    @Override
	    protected void onDestroy() {
	        // Dismissing here keeps the dialog from outliving the activity window.
	        stopPregress();
	        super.onDestroy();
	    }

	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back opens FeedBack and finishes this screen; the event is still passed to super
				// afterwards.
				startActivity(new Intent(this, FeedBack.class));
				finish();
				overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			}
			return super.onKeyDown(keyCode, event);
		}
	    
	    /**
	     * The checks run in order: empty name, then empty email, then email format. The first
	     * failure shows its toast and returns false. Other fields are not checked.
	     */
	    protected boolean Validate() {
			if (edtname.getText().toString().length() == 0) {
				Toast.makeText(this, getString(R.string.enter_name), Toast.LENGTH_LONG)
						.show();
				return false;
			}

			else if (edtEmail.getText().toString().length() == 0) {
				Toast.makeText(this, getString(R.string.enter_email),
						Toast.LENGTH_LONG).show();
				return false;
			}

			else if (!ValidationUtil.isEmailvalid(edtEmail.getText().toString())) {
				Toast.makeText(this,
						getString(R.string.enter_correct_email),
						Toast.LENGTH_LONG).show();
				return false;
			}

			return true;
		}
	    
	    
	    /**
	     * The response text is not read. Every callback dismisses the dialog. A failed post keeps
	     * the form open and says so; a sent one opens SettingScreen and shows the success toast.
	     * A screen closed or rotated away meanwhile does neither.
	     */
	    @Override
	    public void onResponse(final String response, final int requestId,
	            final boolean isError) {
	        // The request runs on a worker thread; UI work is posted back to the main thread.
	        this.handler.post(new Runnable() {

	            @Override
	            public void run() {
	                stopPregress();
	                if (isFinishing() || isDestroyed()) {
	                    return;
	                }
	                if (isError) {
	                    Toast.makeText(context, "Support request could not be sent", Toast.LENGTH_LONG).show();
	                    return;
	                }
	                startActivity(new Intent(Support.this, SettingScreen.class));
				    finish();
				    Toast.makeText(context,"Support request sent successfully", Toast.LENGTH_LONG).show();
	            }
	        });
	    }

		
		@Override
		protected void callFeedback() {
			startActivity(new Intent(getApplicationContext(), FeedBack.class));
			finish();
			overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
		}
		
	    
	

	}
