/*
 * The +20 years aging step: OldifyModel.YEAR_20 mode, the ic_unselect drawable shared by all Year
 * effects, price 0.00, free and rewarded, with a fixed title and the short label "+20".
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.oldify.OldifyModel;

public class Year20 extends PurchasableEffect {

	@Override
	public int getEffectMode(boolean hd) {
		return OldifyModel.YEAR_20;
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
	public String getSKU() {
		return "";
}

	@Override
	public String getTitle() {
		return "+20 Years";
	}
	
	/**
	 * Short label kept apart from the title; the Year effects are the only ones here that return a
	 * label, and all the others return null.
	 */
	@Override
	public String getyeartext() {
		return "+20";		
	}
	
	@Override
	public boolean isFree() {
		return true;
	}



	@Override
	public boolean isrewarded() {
		return true;
	}

}
