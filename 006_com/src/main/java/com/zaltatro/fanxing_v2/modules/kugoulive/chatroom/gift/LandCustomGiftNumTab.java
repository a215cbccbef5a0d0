/*
 * A keypad panel that builds a gift count of up to nine digits in a buffer, shows it in the input
 * view, and on confirm posts a positive count under the "gift_num" key in a
 * RemoveGiftTabExceptRootTabEvent. Cancel clears the buffer and posts a RemoveGiftTabEvent, and
 * backspace drops the last digit. createView must run before bindViews or any input handling,
 * because it assigns every view field those methods use. All taps go through one onClick, which
 * ClickGuard throttles and which dispatches on the view id.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.widget.ClickGuard;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabExceptRootTabEvent;

import de.greenrobot.event.EventBus;
import com.zaltatro.fanxing.R;

public class LandCustomGiftNumTab extends BaseGiftTab
  implements View.OnClickListener
{
  private Button confirmBtn;
  private Context context;
  private TextView digit0View;
  private TextView digit1View;
  private TextView digit2View;
  private TextView digit3View;
  private TextView digit4View;
  private TextView digit5View;
  private TextView digit6View;
  private TextView digit7View;
  private TextView digit8View;
  private TextView digit9View;
  private TextView inputView;
  /**
   * Created lazily on the first digit, so it stays null until a digit is entered; the other
   * helpers check for null before using it.
   */
  private StringBuilder inputBuffer;
  private LayoutInflater inflater;
  private TextView backspaceView;
  private TextView cancelView;
  /**
   * Holds the inflated layout so createView inflates only once and keeps the typed text between
   * showings.
   */
  private View panelView;

  public LandCustomGiftNumTab(Context context)
  {
    super(context, 4);
    this.context = context;
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  private void appendDigit(int digit)
  {
    if (this.inputBuffer == null)
      this.inputBuffer = new StringBuilder();
    // Nine digits cap the value at 999999999, which is below Integer.MAX_VALUE (2147483647), so
    // confirmNumber's parse cannot overflow; a tenth tap is ignored without feedback.
    if (this.inputBuffer.length() < 9)
    {
      this.inputBuffer.append(digit);
      this.inputView.setText(this.inputBuffer.toString());
    }
  }

  private void cancelInput()
  {
    // Clearing before the event is posted means the panel starts empty when it is shown again.
    clearInput();
    EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, null));
  }

  private void clearInput()
  {
    if (this.inputBuffer != null)
      this.inputBuffer.delete(0, this.inputBuffer.length());
    // Uses inputView, so this depends on createView having assigned it.
    this.inputView.setText("");
  }

  private void confirmNumber()
  {
    // An empty or never-created buffer makes confirm do nothing.
    if ((this.inputBuffer != null) && (this.inputBuffer.length() > 0))
    {
      int number = 0;
      try
      {
        // Leading zeros parse away: "007" gives 7, while "0" or "000" gives 0 and reaches the
        // toast below.
        number = Integer.valueOf(this.inputBuffer.toString());
      }
      catch (NumberFormatException e)
      {
        // On a parse failure number stays 0, so the zero-count toast path handles it.
        e.printStackTrace();
      }
      // The buffer is cleared only on success, so a zero entry stays on screen to be edited.
      if (number <= 0)
      {
        ToastUtils.show(this.context, "送礼数量不能为0哦");
      }
      else
      {
        Bundle bundle = new Bundle();
        bundle.putInt("gift_num", number);
        // The count goes under "gift_num", the same key that LandGiftTab.updateGiftNum reads.
        EventBus.getDefault().post(new RemoveGiftTabExceptRootTabEvent(true, bundle));
        clearInput();
      }
    }
  }

  private void deleteLastDigit()
  {
    // Backspace on an empty buffer does nothing.
    if ((this.inputBuffer != null) && (this.inputBuffer.length() > 0))
    {
      this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);
      this.inputView.setText(this.inputBuffer.toString());
    }
  }

  @Override
  public void applyData(Bundle data)
  {
    super.applyData(data);
  }

  @Override
  public void bindViews(View view)
  {
    // The digit, cancel, backspace and confirm views all share this class as their listener, and
    // onClick tells them apart by id.
    this.digit1View.setOnClickListener(this);
    this.digit2View.setOnClickListener(this);
    this.digit3View.setOnClickListener(this);
    this.digit4View.setOnClickListener(this);
    this.digit5View.setOnClickListener(this);
    this.digit6View.setOnClickListener(this);
    this.digit7View.setOnClickListener(this);
    this.digit8View.setOnClickListener(this);
    this.digit9View.setOnClickListener(this);
    this.digit0View.setOnClickListener(this);
    this.cancelView.setOnClickListener(this);
    this.backspaceView.setOnClickListener(this);
    this.confirmBtn.setOnClickListener(this);
  }

  @Override
  public View createView()
  {
    if (this.panelView == null)
    {
      this.panelView = this.inflater.inflate(R.layout.fx_kugoulive_chatroom_land_custom_gift_num_tab, null);
      this.digit1View = ((TextView)this.panelView.findViewById(R.id.digit_1));
      this.digit2View = ((TextView)this.panelView.findViewById(R.id.digit_2));
      this.digit3View = ((TextView)this.panelView.findViewById(R.id.digit_3));
      this.digit4View = ((TextView)this.panelView.findViewById(R.id.digit_4));
      this.digit5View = ((TextView)this.panelView.findViewById(R.id.digit_5));
      this.digit6View = ((TextView)this.panelView.findViewById(R.id.digit_6));
      this.digit7View = ((TextView)this.panelView.findViewById(R.id.digit_7));
      this.digit8View = ((TextView)this.panelView.findViewById(R.id.digit_8));
      this.digit9View = ((TextView)this.panelView.findViewById(R.id.digit_9));
      this.digit0View = ((TextView)this.panelView.findViewById(R.id.digit_0));
      this.cancelView = ((TextView)this.panelView.findViewById(R.id.cancel));
      this.backspaceView = ((TextView)this.panelView.findViewById(R.id.backspace));
      this.confirmBtn = ((Button)this.panelView.findViewById(R.id.confirm_btn));
      this.inputView = ((TextView)this.panelView.findViewById(R.id.input));
    }
    return this.panelView;
  }

  @Override
  public Animation getEnterAnimation()
  {
    // The animation is loaded once and reused, but its duration (300 ms) and start offset (80 ms)
    // are set again on every call.
    if (this.enterAnimation == null)
      this.enterAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fx_show_from_right);
    this.enterAnimation.setDuration(300L);
    this.enterAnimation.setStartOffset(80L);
    return this.enterAnimation;
  }

  @Override
  public Animation getExitAnimation()
  {
    if (this.exitAnimation == null)
      this.exitAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fx_hide_to_right);
    // Like the enter animation, the exit animation is cached, and its 300 ms duration is reapplied
    // each time.
    this.exitAnimation.setDuration(300L);
    return this.exitAnimation;
  }

  @Override
  public void onClick(View view)
  {
    // Taps that ClickGuard rejects are dropped before any id is checked, so rapid repeated presses
    // cannot add extra digits.
    if (!ClickGuard.canClick())
      return;
    int id = view.getId();
    if (id == R.id.digit_0)
    {
      appendDigit(0);
    }
    else if (id == R.id.digit_1)
    {
      appendDigit(1);
    }
    else if (id == R.id.digit_2)
    {
      appendDigit(2);
    }
    else if (id == R.id.digit_3)
    {
      appendDigit(3);
    }
    else if (id == R.id.digit_4)
    {
      appendDigit(4);
    }
    else if (id == R.id.digit_5)
    {
      appendDigit(5);
    }
    else if (id == R.id.digit_6)
    {
      appendDigit(6);
    }
    else if (id == R.id.digit_7)
    {
      appendDigit(7);
    }
    else if (id == R.id.digit_8)
    {
      appendDigit(8);
    }
    else if (id == R.id.digit_9)
    {
      appendDigit(9);
    }
    else if (id == R.id.cancel)
    {
      cancelInput();
    }
    else if (id == R.id.backspace)
    {
      deleteLastDigit();
    }
    else if (id == R.id.confirm_btn)
    {
      confirmNumber();
    }
  }
}
