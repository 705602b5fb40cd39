/*
 * The +40 years aging step, set up like the other Year effects: OldifyModel.YEAR_40 mode, the
 * shared ic_unselect drawable, price 0.00, free and rewarded, a fixed title and the label "+40".
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.oldify.OldifyModel;

public class Year40 extends PurchasableEffect {

	@Override
	public int getEffectMode(boolean hd) {
		return OldifyModel.YEAR_40;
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
		return "+40 Years";
	}
	@Override
	public boolean isrewarded() {
		return true;
	}
	/**
	 * Short text "+40", the number from the title without "Years"; effects outside the Year group
	 * return null here.
	 */
	@Override
	public String getyeartext() {
		return "+40";		
	}
	
	@Override
	public boolean isFree() {
		return true;
	}



}
