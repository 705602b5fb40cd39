/*
 * Combined +80 and +99 aging step: OldifyModel.YEAR_80_99 mode, the shared ic_unselect drawable,
 * price 0.00, the SKU "ultraold", rewarded but not free, unlike the single-age Year effects.
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.oldify.OldifyModel;

public class Year80_99 extends PurchasableEffect {

	@Override
	public int getEffectMode(boolean hd) {
		return OldifyModel.YEAR_80_99;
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
		return "ultraold";
	}

	@Override
	public String getTitle() {
		return "+80 & +99 yrs";
	}
	@Override
	public boolean isrewarded() {
		return true;
	}
	/**
	 * Joins both ages into "+80&+99", shorter than the title "+80 & +99 yrs".
	 */
	@Override
	public String getyeartext() {
		return "+80&+99";		
	}
	
	/**
	 * False here, unlike every other Year effect; it is one of the three effects, with Beard and
	 * Sweat, that have a non-empty SKU.
	 */
	@Override
	public boolean isFree() {
		return false;
	}



}
