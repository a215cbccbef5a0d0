/*
 * Shows a flower-gifting picker with three preset counts and a custom count field, and turns the
 * chosen count into a point cost for the tip line. showRecipient must run after createContentView
 * has bound the views: it stores the points-per-flower ratio, prices the presets, preselects the
 * first one and attaches the caller's listener to the submit button. Preset clicks and the text
 * watcher both go through setFlowerNum and showCostTips, so flowerNum holds the count behind the
 * tip that is shown. Dismissing clears the count and the ratio, so the next showRecipient call
 * must supply a ratio again.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.widgets.FlowerView;

public class FlowerGiftDialog extends CustomDialog implements View.OnClickListener {

	FlowerView flowerView1, flowerView2, flowerView3;

	TextView titleText;
	EditText flowerNumInput;
	TextView submitButton, tipsText;
	TextView customsLink;
	ImageView closeButton;
	/**
	 * Currently chosen count: a preset's count, the parsed custom entry, 0 when the custom field
	 * is opened or after dismissal, and -1 when the custom entry is not a non-negative integer.
	 */
	int flowerNum;
    private String zoneId;

	public int getFlowerNum() {
		return flowerNum;
	}

	public void setFlowerNum(int flowerNum) {
		this.flowerNum = flowerNum;
	}

	/**
	 * Points per flower. -1 means no ratio has been supplied, and any value at or below 0 makes
	 * computeFlowerCost fall back to 100 points per flower.
	 */
	float flowerRatio=-1f;
	private int positionId = 0;

	public FlowerGiftDialog(Context context) {
		super(context);
		setTitleVisible(false);
		setButtonMode(3);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Both values are read only when the close button sends its statistics event.
	 */
	public void setPosition(int position, String zoneId){
		positionId = position;
        this.zoneId = zoneId;
	}

	/**
	 * The pricing block runs only for a positive ratio, so a zero or negative ratio keeps the
	 * previous pricing. With ratio 2.5 the presets cost (int)2.5 = 2, (int)50.0 = 50 and
	 * (int)125.0 = 125 points.
	 */
	public void showRecipient(String revicerNickPrefix, float ratio, View.OnClickListener confirmListener) {
		if (ratio > 0) {
			flowerRatio = ratio;
			// set the money tip beside each numbered button
			flowerView1.setFlowersNum(1);
			flowerView1.setFlowerCost(computeFlowerCost(1));
			flowerView2.setFlowersNum(20);
			flowerView2.setFlowerCost(computeFlowerCost(20));
			flowerView3.setFlowersNum(50);
			flowerView3.setFlowerCost(computeFlowerCost(50));
		}
		if (titleText != null) {
			// This block needs the views from createContentView, so a null title means the content
			// is not built and nothing more happens. performClick goes through onClick, so the
			// first preset is selected and its tip shown before the submit listener is attached.
			titleText.setText("正在给“" + (revicerNickPrefix == null? "未定义" : revicerNickPrefix) + "”送花");
			// select the first option by default
			flowerView1.performClick();
			// set the ok button listener
			submitButton.setOnClickListener(confirmListener);
		}
	}

	@Override
	protected View createContentView() {
		// create the content view
		View flowerContent = getLayoutInflater().inflate(R.layout.game_dialog_flower, null);

		// initiate view elements
		flowerView1 = (FlowerView)flowerContent.findViewById(R.id.wg_flower1);
		flowerView2 = (FlowerView)flowerContent.findViewById(R.id.wg_flower2);
		flowerView3 = (FlowerView)flowerContent.findViewById(R.id.wg_flower3);
		tipsText = (TextView)flowerContent.findViewById(R.id.tv_flowers_tips);
		customsLink = (TextView)flowerContent.findViewById(R.id.tv_customs);
		customsLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		customsLink.getPaint().setAntiAlias(true);
		customsLink.setOnClickListener(this);
		titleText = (TextView)flowerContent.findViewById(R.id.tv_flowers_title);
		flowerNumInput = (EditText)flowerContent.findViewById(R.id.et_flowers_num);
		flowerNumInput.setBackgroundDrawable(createInputBackground());
		flowerNumInput.setHintTextColor(SkinManager.getInstance().getColor(SkinColor.HINT));
		// Only afterTextChanged does work; it reprices the custom count on every edit.
		flowerNumInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// check if the string contains valid number
				String strNum = s.toString();
				// The visibility check skips edits made while the field is hidden, such as the
				// clearing in selectOption. An empty or non-numeric string throws in parseInt and,
				// like a negative number, sets the count to -1, whose cost is zero or negative, so
				// the tip is hidden.
				if (strNum != null && flowerNumInput.getVisibility()==View.VISIBLE) {
					try {
						int num = Integer.parseInt(strNum);
						// refresh tips message
						if (num >= 0) {
							setFlowerNum(num);
							showCostTips(computeFlowerCost(num));
						} else {
							setFlowerNum(-1);
							showCostTips(computeFlowerCost(-1));
						}
					} catch (Exception e) {
						// remain hidden
						setFlowerNum(-1);
						showCostTips(computeFlowerCost(-1));
					}
				}
			}
		});
		submitButton = (TextView)flowerContent.findViewById(R.id.tv_flower_submit);
		submitButton.setBackgroundDrawable(createSubmitBackground());
		closeButton = (ImageView)flowerContent.findViewById(R.id.iv_close);
		DrawableStyles.tintImageWithAlpha(closeButton,
			SkinColor.SECONDARY,
			Color.alpha(SkinManager.getInstance().getColor(SkinColor.SECONDARY))
		);
		closeButton.setOnClickListener(this);

		// bind click listeners
		flowerView1.setOnClickListener(this);
		flowerView2.setOnClickListener(this);
		flowerView3.setOnClickListener(this);

		// reset the selection state when dismissed
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resetSelection();
			}
		});

		return flowerContent;
	}

	private Drawable createSubmitBackground() {
		return DrawableStyles.createStrokedDrawable(
			SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT),
			Color.TRANSPARENT,
			5f,
			0);
	}

	private Drawable createInputBackground() {
		return DrawableStyles.createStrokedDrawable(
			SkinManager.getInstance().getColor(SkinColor.SECONDARY),
			Color.TRANSPARENT,
			3f,
			0);
	}
	
	// for adapting the dynamic changing ratio
	public int computeFlowerCost(int flowerNum) {
		// Multiplies in float and truncates toward zero. For example, 3 flowers at ratio 0.7 give
		// (int)2.1 = 2 points; with no ratio, 3 flowers cost 300.
		if (flowerRatio > 0) {
			return (int)(flowerNum * flowerRatio);
		} else {
			// default: 100 points per flower
			return flowerNum * 100;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Preset clicks show the cost stored in the FlowerView rather than recomputing it. The
		// custom link switches to the input field and hides the tip until the user types.
		int vid = v.getId();
		if (vid == R.id.wg_flower1) {
			selectOption(R.id.wg_flower1);
			showCostTips(flowerView1.getFlowerCosts());
		} else if (vid == R.id.wg_flower2) {
			selectOption(R.id.wg_flower2);
			showCostTips(flowerView2.getFlowerCosts());
		} else if (vid == R.id.wg_flower3) {
			selectOption(R.id.wg_flower3);
			showCostTips(flowerView3.getFlowerCosts());
		} else if (vid == R.id.tv_customs) {
			selectOption(-1);
			tipsText.setVisibility(View.GONE);
		}else if (vid == R.id.iv_close) {
			GcStatisManager.sendStatisticsWithId(positionId, 119,zoneId);
			dismiss();
		}
	}

	/**
	 * Only a positive cost no greater than the account's current score is affordable: with a score
	 * of 500, a cost of 500 passes and 501 fails.
	 */
	public boolean canAfford(int flowerCost) {
		if (flowerCost > 0) {
			int score = AccountManager.getInstance().getScore();
			if (flowerCost <= score) {
				return true;
			}
		}
		return false;
	}

	/**
	 * There are three outcomes: an affordable cost shows the spend text, an unaffordable positive
	 * cost shows the insufficient-points text, and a zero or negative cost hides the tip.
	 */
	private void showCostTips(int flowerCost) {
		if (canAfford(flowerCost)) {
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText("*即将消耗" + flowerCost + "积分");
		} else {
			if (flowerCost == 0) {
				tipsText.setVisibility(View.GONE);
			} else if (flowerCost > 0){
				tipsText.setVisibility(View.VISIBLE);
				tipsText.setText("*您的积分不足，无法打赏");
			} else {
				tipsText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rechecks the current count against the current score, but only while a ratio is set, so it
	 * does nothing after dismissal.
	 */
	public void refreshTipsCost() {
		if (flowerRatio > 0) {
			showCostTips(computeFlowerCost(flowerNum));
		}
	}
	
	public void resetSelection() {
		flowerNum = 0;
		flowerRatio = -1;
	}

	private void selectOption(int optionId) {
		// Both views are first reset to preset mode, and only optionId -1 reverses that. Hiding
		// the input before clearing it keeps the text watcher from overwriting the preset count
		// with -1.
		customsLink.setVisibility(View.VISIBLE);
		flowerNumInput.setVisibility(View.GONE);
		if (optionId == R.id.wg_flower1) {
			// select the first option
			flowerNumInput.setText("");
			setFlowerNum(flowerView1.getFlowerNums());
		} else if (optionId == R.id.wg_flower2) {
			// select the second option
			flowerNumInput.setText("");
			setFlowerNum(flowerView2.getFlowerNums());
		} else if (optionId == R.id.wg_flower3) {
			// select the third option
			flowerNumInput.setText("");
			setFlowerNum(flowerView3.getFlowerNums());
		} else if (optionId == -1) {
			// select the custom number option
			customsLink.setVisibility(View.GONE);
			flowerNumInput.setVisibility(View.VISIBLE);
			setFlowerNum(0);
		} else {
			setFlowerNum(0);
		}
		// A preset id leaves exactly that preset selected; -1 or any other id leaves none
		// selected.
		flowerView1.setSelected(optionId == R.id.wg_flower1);
		flowerView2.setSelected(optionId == R.id.wg_flower2);
		flowerView3.setSelected(optionId == R.id.wg_flower3);
	}

}
