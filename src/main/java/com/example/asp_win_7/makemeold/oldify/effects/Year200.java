/*
 * The +200 years aging step: OldifyModel.YEAR_200 mode, the shared ic_unselect drawable, price
 * 0.00, free and rewarded, with the title "+200 Years" and the short label "+200".
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.oldify.OldifyModel;

public class Year200 extends PurchasableEffect {

	@Override
	public int getEffectMode(boolean hd) {
		return OldifyModel.YEAR_200;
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
		return "+200 Years";
	}
	@Override
	public boolean isrewarded() {
		return true;
	}
	/**
	 * Returns "+200", the title's number without the word "Years", as the other Year effects do
	 * with their own numbers.
	 */
	@Override
	public String getyeartext() {
		return "+200";		
	}
	
	@Override
	public boolean isFree() {
		return true;
	}
}
