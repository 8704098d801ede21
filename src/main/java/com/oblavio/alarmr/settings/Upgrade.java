/*
 * An upgrade offer screen. In portrait, onCreate inflates the upgrade layout, and initupgrade
 * paints it with the current theme background and wires three controls. Tapping the image starts
 * the purchase flow through navigate(), Restore calls the base checkUpgrade, and No thanks opens
 * AlarmActivity. In landscape only the base landscape layout is attached, so none of these
 * handlers exist there.
 */
package com.oblavio.alarmr.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dashbard.AlarmActivity;

public class Upgrade extends BaseActivity{

	private Button btnNothanks,btnRestore;
	private LayoutInflater inflater;
	private View view;
	private RelativeLayout llupgrade;
	private ImageView imgupgrade;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.baselayout_landscape,
					getMiddleContent());
			init_land();
			theme();
			btnVisibilty(false);
			btnVisibilty1(false);

		} else {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.layout_upgrade, getMiddleContent());
			// The views are bound before the visibility and theme calls, and the background is set
			// inside initupgrade.
			initupgrade(view);
			btnVisibilty1(false);
			// Unlike the settings screens, this one passes false here.
			layoutVisibilty(false);
			theme();

		}
	}
	
	private void initupgrade(View view) {
		btnNothanks =(Button) view.findViewById(R.id.btnNothanks);
		btnRestore =(Button) view.findViewById(R.id.btnRestore);
		llupgrade =(RelativeLayout) view.findViewById(R.id.llupgrade);	
		imgupgrade = (ImageView) view.findViewById(R.id.imgupgrade);
		// getBackgroundTheme supplies the current theme's drawable, so this screen follows the
		// background chosen on the theme screen.
		llupgrade.setBackgroundResource(getBackgroundTheme());
		btnNothanks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Opens AlarmActivity with the same fade transition the other screens use.
				Intent intent = new Intent(Upgrade.this, AlarmActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				
			}
		});	
		imgupgrade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The purchase screen is started for a result, which returns to this activity.
				navigate().toPurchasePassportActivityForResult();
				
			}
		});	

		btnRestore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkUpgrade();
			}
		});	
		
	}

	@Override
	protected void callFeedback() {
		
	}
	
}
