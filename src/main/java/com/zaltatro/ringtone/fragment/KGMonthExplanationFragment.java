/*
 * Shows a page of four titled explanation sections built from fixed text, with a title that
 * reflects the current subscription status. onActivityCreated binds the views, adds one inflated
 * item per title and content pair to the container, then sets up the title bar and posts a
 * background message. The background handler loads the order response and posts a title string
 * back through the UI handler, which sets it on the title delegate. Tapping the title scrolls the
 * page back to the top.
 */
package com.zaltatro.ringtone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.model.OrderResponse;

public class KGMonthExplanationFragment extends RingtoneBaseFragment {

	private ExplanationItemView itemFactory;
	private String[] titles;
	private String[] contents;
	private LinearLayout container;
	private RingtoneDataLoader helper;
	/**
	 * Requests the order lookup in handleBackgroundMessage.
	 */
	private final int backgroundMessageWhat = 16;
	/**
	 * Carries the chosen title string back to handleUiMessage.
	 */
	private final int uiMessageWhat = 256;
	private ScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.ring_activity_month_explanation, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before populateItems, which adds views to container; otherwise container is
		// still null there.
		bindViews();
		populateItems();
		setupTitleBar();
	}

	private void bindViews() {
		container = (LinearLayout) findViewById(R.id.month_explanation_main_layout);
		scrollView = (ScrollView) findViewById(R.id.month_explanation_scroll_view);
	}

	private void setupTitleBar() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle("炫铃包月");
		getTitleDelegate().setMenuVisible(false);
		// Posted only after the title delegate is enabled, because the UI reply calls
		// getTitleDelegate().setTitle.
		sendEmptyBackgroundMessage(backgroundMessageWhat);
		//将内容滚动到顶部
		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
			@Override
			public void onTitleClick(View v) {
				// Resets both offsets so the first section is shown again.
				scrollView.scrollTo(0, 0);

			}
		});

	}

	private void populateItems() {
		helper = new RingtoneDataLoader();
		itemFactory = new ExplanationItemView(getActivity());
		titles = new String[] { "业务介绍", "服务须知", "联系方式", "常见问题" };
		contents = new String[] {

		" “乐听炫铃5元包月”是中国联通与乐听音乐联合推出的炫铃包月业务，旨在为联通用户和乐听音乐用户提供更自由，更个性，更方便的炫铃订购业务，具备以下特点：\n"
				+ "•    4G用户和2、3G免功能费的4个省（广东、上海、甘肃、吉林）免收炫铃基础功能费；\n"
				+ "•    庞大的炫铃库供支持；\n" + "•    免费无限量的订购，想换就换；",

		"•   “乐听炫铃”包月资费：5元/月。\n"
				+ "•    用户订购业务当天生效，包月权益按自然月为用户提供服务；\n"
				+ "•    订购用户月末如不退订，次月1日系统自动扣除包月费用；\n" + "•    用户当月重复开通、退订，只收取一次费用；\n"
				+ "•    包月产品退订，从次月起不再计费；\n" + "•    当月退订成功后，将不再享受业务内免费购买炫铃特权。\n"
				+ "•    退订方法：发送短信“TDKGXL”到10650000按照短信提示操作即可退订。或拨打10010转人工进行增值业务退订。或登陆10010官网进行自助业务退订。退订成功后，不再享受业务内免费购买炫铃特权。",

		"用户在使用乐听炫铃包月业务过程中有任何意见或建议，可选择以下反馈途径：\n" + "电话：020-55550100\n" + "qq：800000000\n"
				+ "客服邮箱：cs@support.example",

		"1、什么是乐听炫铃5元包月？\n答：“乐听炫铃5元包月”是中国联通与乐听音乐联合推出的炫铃包月业务，旨在为联通用户和乐听音乐用户提供更自由，更个性，更方便的炫铃订购业务。订购后每个月可以免费无限量订购炫铃。\n \n2、乐听炫铃5元包月”如何收费？\n答：“乐听炫铃5元包月”为包月计费，资费为5元/月，用户订购即扣费。订购包月业务后，如月末不退订，次月1日将自动扣除包月费用。当月退订成功后，不再享受业务内免费购买炫铃特权。\n \n3、什么是“炫铃基础功能”\n答：只有开通了炫铃功能，才能设置炫铃。（炫铃服务为包月收费业务，参考资费5元/月）\n \n4、单独设置炫铃的资费是多少\n答：开通炫铃包月后，设置炫铃不再收取费用，并且不限次数。\n \n5、如何查看是否订购成功？\n答：您若已订购“乐听炫铃5元包月”，再下次订购的时候提示中单首炫铃资费价格会显示“免费”。您还可以在查看自己手机号订购业务中看是否已订购。\n \n6、如何退订？\n答：您可以发送短信“TDKGXL”到10650000按照短信提示操作即可退订。或拨打10010转人工进行增值业务退订。或登陆10010官网进行自助业务退订。退订成功后，则不再享受业务内免费购买炫铃特权。\n \n7、如果已经开通“乐听炫铃5元包月”，却无法正常使用怎么办？\n答：您可以拨打我们的客服热线020-55550100 (工作日9:30~18:30)，QQ联系客服（QQ号：800000000），或发送您的情况客服邮箱cs@support.example，我们会及时为您核实处理。\n \n8、开通“乐听炫铃5元包月”后，可以赠送炫铃吗？\n答：开通“乐听炫铃5元包月”后，无法赠送炫铃。\n \n9、如果关闭了炫铃基础业务，是否会导致炫铃包月无法使用？\n答：是的。" };

		// The bound 4 matches the length of both titles and contents, so adding a section means
		// changing both arrays and this bound.
		for (int i = 0; i < 4; i++) {
			String content = contents[i];
			// Full-width punctuation in the text becomes ASCII, e.g. '：' (65306) becomes ':' (58)
			// and '，' (65292) becomes ',' (44).
			content = convertToHalfWidth(content);
			container.addView(itemFactory.createItemView(titles[i], content));
		}

	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);

		switch (msg.what) {
		case backgroundMessageWhat:
			OrderResponse orderResponse = OrderResponse.loadOrder(getActivity(),
					RingtoneUtils.getCmmHeaders(getActivity()));
			// Only a non-null response with status 1 counts as subscribed; a null result or any
			// other status falls back to the plain title.
			if (orderResponse != null && orderResponse.getStatus() == 1) {
				String title = "炫铃包月（已订购）";
				Message message = mUiHandler.obtainMessage(uiMessageWhat);
				message.obj = title;
				sendUiMessage(message);
			} else {
				String title = "炫铃包月";
				Message message = mUiHandler.obtainMessage(uiMessageWhat);
				message.obj = title;
				sendUiMessage(message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case uiMessageWhat:
			String title = (String) msg.obj;
			getTitleDelegate().setTitle(title);
			break;

		default:
			break;
		}
	}

	/**
	 * One instance builds every section; each call inflates a fresh layout and overwrites the
	 * fields, so they only refer to the most recent item.
	 */
	class ExplanationItemView {

		private Context context;
		private TextView titleView;
		private TextView contentView;
		private LinearLayout rootView;

		public ExplanationItemView(Context context) {
			this.context = context;
		}

		public LinearLayout createItemView(String titleValue,
				String contentValue) {
			// With a null parent, the item root's own layout attributes are not applied, and the
			// container assigns default layout parameters in addView.
			rootView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.ring_activity_month_explanation_text, null, false);
			titleView = (TextView) rootView.findViewById(R.id.month_explanation_title);
			contentView = (TextView) rootView.findViewById(R.id.month_explanation_content);
			titleView.setText(titleValue);
			contentView.setText(contentValue);
			return rootView;

		}
	}

	/**
	 * Returns a copy where full-width characters are mapped to half-width ones and everything else
	 * is unchanged; an empty string gives an empty string, and a null source throws at
	 * toCharArray.
	 */
	public static String convertToHalfWidth(String source) {

		char[] c = source.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Ideographic space 12288 becomes the ASCII space 32 and is skipped by the range check
			// below.
			if (c[i] == 12288) {// 全角空格为12288，半角空格为32
				c[i] = (char) 32;
				continue;
			}
			// Covers 65281 to 65374, the full-width forms of ASCII 33 to 126, shifted down by
			// 65248, e.g. 'Ａ' (65313) becomes 'A' (65).
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);

	}
}
