/*
 * The +80 years aging step: OldifyModel.YEAR_80 mode, the shared ic_unselect drawable, price 0.00,
 * free and rewarded, with the title "+80 Years" and the short label "+80".
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.oldify.OldifyModel;

public class Year80 extends PurchasableEffect {

	@Override
	public int getEffectMode(boolean hd) {
		return OldifyModel.YEAR_80;
	}

	@Override
	public int getImageResource() {
		return R.drawable.ic_unselect;
	}

	@Override
	public boolean isrewarded() {
		return true;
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
		return "+80 Years";
	}

	/**
	 * Returns "+80", the title's number alone; every non-Year effect in this package returns null
	 * instead.
	 */
	@Override
	public String getyeartext() {
		return "+80";		
	}
	
	@Override
	public boolean isFree() {
		return true;
	}
	


}
