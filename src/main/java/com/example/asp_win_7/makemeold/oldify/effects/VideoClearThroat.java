/*
 * Throat-clearing video effect: mode OldifyModel.VIDEO_CLEARTHROAT, its own button drawable, a
 * localized title, price 0.0 and free; among the video effects it alone reports true from
 * isrewarded.
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.ApptlyApplication;
import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.oldify.OldifyModel;

public class VideoClearThroat extends PurchasableEffect {

	/**
	 * Looks up R.string.video_clearthroat through ApptlyApplication.context() each time, so the
	 * title matches the current locale.
	 */
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.video_clearthroat);
	}
	@Override
	public int getEffectMode(boolean hd) {
		return OldifyModel.VIDEO_CLEARTHROAT;
	}

	@Override
	public int getImageResource() {
		return R.drawable.fobb_video_clear_throat_bttn;
	}

	@Override
	public double getPrice() throws FreeEffectException {
		return 0.0;
	}

	@Override
	public String getSKU() {
		return "";
	}

	@Override
	public String getyeartext() {
		return null;
	}

	@Override
	public boolean isFree() {
		return true;
	}



	/**
	 * True here, while the other six video effects (Burp, Cough, Fart, Sigh, Sneeze, Yawn) all
	 * return false.
	 */
	@Override
	public boolean isrewarded() {
		return true;
	}

}
