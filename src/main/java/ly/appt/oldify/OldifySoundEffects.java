/*
 * Maps sound numbers to raw audio resources and plays them through SoundEffects.playSound with the
 * application context; numbers with no mapping are ignored.
 */
package ly.appt.oldify;

import android.content.Context;

import com.example.asp_win_7.makemeold.ApptlyApplication;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.SoundEffects;

public class OldifySoundEffects extends SoundEffects {

  /** SoundEffects.create builds the class through this constructor. */
  public OldifySoundEffects(Context context) {
  }

  /**
   * num is passed unchanged to playSound along with the resource. mId stays 0 for unmapped numbers
   * such as 1 or 12, and that skips playback.
   */
  public static void makeSound(int num, boolean immediate) {
    int mId = 0;
    switch (num) {
      case 46:
        mId = R.raw.sneeze22050m;
        break;
      case 3:
        mId = R.raw.o2sigh22050m;
        break;
      case 4:
        mId = R.raw.yawnsm;
        break;
      case 5:
        mId = R.raw.onara;
        break;
      case 6:
        mId = R.raw.o2cough22050m;
        break;
      case 7:
        mId = R.raw.o2clear_throat22050m;
        break;
      case 2:
        mId = R.raw.geppu2;
        break;
      case 9:
        mId = R.raw.efct_in22050m;
        break;
      case 8:
        mId = R.raw.efct_out22050m;
        break;
      case 10:
        mId = R.raw.efct_ufat22050m;
        break;
      case 11:
        mId = R.raw.forehead22050m;
        break;
      case 13:
        mId = R.raw.stache22050m;
        break;
    }
    if (mId != 0) playSound(ApptlyApplication.context(), mId, num, immediate);
  }

}
