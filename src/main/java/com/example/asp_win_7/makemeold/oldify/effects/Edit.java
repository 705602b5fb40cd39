/*
 * Face-adjust entry in the effect list, using OldifyModel.EDIT, its own unselected drawable, a
 * price of 0.00, and free and rewarded flags. Its title is read from string resources rather than
 * written in.
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.ApptlyApplication;
import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.oldify.OldifyModel;

public class Edit extends PurchasableEffect {

	/**
	 * Fetches R.string.adjust_face through ApptlyApplication.context() on every call, so the title
	 * follows the device locale and needs that context to be available whenever a title is asked
	 * for.
	 */
	@Override
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.adjust_face);
	}

	public int getEffectMode(boolean hd) {
		return OldifyModel.EDIT;
	}

	@Override
	public int getImageResource() {
		return R.drawable.ic_edit_face_unselect;
	}

	@Override
	public double getPrice() throws FreeEffectException {
		return 0.00;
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



	@Override
	public boolean isrewarded() {
		return true;
	}

}
