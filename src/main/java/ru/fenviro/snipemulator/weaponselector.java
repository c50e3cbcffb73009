/*
 * Shows the weapon choice screen; a tapped view's id is mapped to a weapon index and passed to
 * snipeshot, with a loading dialog covering the switch until this screen resumes.
 */
package ru.fenviro.snipemulator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class weaponselector extends Activity {
	ProgressDialog progress = null;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weaponselector);
	}
	@Override public void onResume() {    
		super.onResume();
		// Closes the dialog left open by weaponSelect when the user returns from snipeshot.
		if (progress != null) progress.dismiss();
	}
	public void weaponSelect(View view) {
		progress = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait), true);
		// Ids not listed below keep index 0, same as ak74.
		int lweaponType = 0;
		if (view.getId() == R.id.ak74) lweaponType = 0;
		if (view.getId() == R.id.m4) lweaponType = 1;
		if (view.getId() == R.id.m200) lweaponType = 2;
		if (view.getId() == R.id.beretta) lweaponType = 3;
		Intent intent = new Intent(this, snipeshot.class);
		// snipeshot receives 0 ak74, 1 m4, 2 m200 or 3 beretta.
		intent.putExtra("weaponType", lweaponType);
		startActivity(intent);
	}	
}
