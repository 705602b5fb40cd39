/*
 * The +60 years aging step: OldifyModel.YEAR_60 mode, the shared ic_unselect drawable, price 0.00,
 * free and rewarded, titled "+60 Years" with the short label "+60".
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.oldify.OldifyModel;

public class Year60 extends PurchasableEffect {

	@Override
	public int getEffectMode(boolean hd) {
		return OldifyModel.YEAR_60;
	}

	@Override
	public int getImageResource() {
		return R.drawable.ic_unselect;
	}

	@Override
	public double getPrice() throws FreeEffectException {
		return 0.00d;
	}
	@Override
	public boolean isrewarded() {
		return true;
	}
	@Override
	public String getSKU() {
		return "";
}

	@Override
	public String getTitle() {
		return "+60 Years";
	}

	/**
	 * Gives the compact "+60" form of the title; only the Year effects return a non-null label.
	 */
	@Override
	public String getyeartext() {
		return "+60";		
	}
	
	@Override
	public boolean isFree() {
		return true;
	}



}
