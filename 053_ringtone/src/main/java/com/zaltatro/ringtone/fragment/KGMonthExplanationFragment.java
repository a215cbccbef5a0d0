/*
 * Builds a page that explains a monthly ringtone subscription and shows whether the current phone
 * number has it. When the activity is created, the fragment first finds its views, then fills the
 * page with four title and content rows, then sets up the title bar. Setting up the title bar
 * sends a background message. Its handler looks up the subscription state through the data loader
 * and passes the chosen title to the UI handler, which sets it. This order matters: the rows need
 * the layout found first, and the lookup needs the loader that initSections creates.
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.module.deletate.title.TitleBarClickListener;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.model.BaseResponse;

public class KGMonthExplanationFragment extends RingtoneBaseFragment {
    private LinearLayout explanationLayout;
    private ScrollView scrollView;

    /**
     * Both message codes are final fields with constant values, so they can be used as switch case
     * labels. Each handler acts only on its own code and passes any other code to the default
     * branch.
     */
    private final int loadTitleWhat = 0x10;
    private final int updateTitleWhat = 0x100;

    private String[] sectionTitles;
    private String[] sectionContents;
    private RingtoneDataLoader ringtoneSource;
    private ExplanationItemBuilder itemBuilder;

    public KGMonthExplanationFragment() {
        System.out.println(Hack.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ring_activity_month_explanation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initSections();
        setupTitleBar();
    }

    private void findViews() {
        explanationLayout = (LinearLayout) findViewById(R.id.month_explanation_main_layout);
        scrollView = (ScrollView) findViewById(R.id.month_explanation_scroll_view);
    }

    private void setupTitleBar() {
        // The title delegate has to be enabled and initialised before getTitleDelegate is used in
        // the lines that follow.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("炫铃包月");
        getTitleDelegate().setBackButtonVisible(false);
        // The fixed title set above stays on screen until the background lookup sends back its
        // result.
        sendEmptyBackgroundMessage(loadTitleWhat);
        getTitleDelegate().setOnTitleClickListener(new TitleBarClickListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onTitleClick(View v) {
                // Tapping the title bar brings the explanation back to its start, however far the
                // user has scrolled.
                scrollView.scrollTo(0, 0);//滚到顶部
            }
        });
    }

    private void initSections() {
        ringtoneSource = new RingtoneDataLoader();
        itemBuilder = new ExplanationItemBuilder(getActivity());

        sectionTitles = new String[] { "业务介绍", "服务须知", "联系方式", "常见问题" };
        sectionContents = new String[] {
                " “星音炫铃5元包月”是中国联通与星音音乐联合推出的炫铃包月业务，旨在为联通用户和星音音乐用户提供更自由，更个性，更方便的炫铃订购业务，具备以下特点：\n"
                        + "•    4G用户和2、3G免功能费的4个省（广东、上海、甘肃、吉林）免收炫铃基础功能费；\n"
                        + "•    庞大的炫铃库供支持；\n"
                        + "•    免费无限量的订购，想换就换；",
                "•   “星音炫铃”包月资费：5元/月。\n"
                        + "•    用户订购业务当天生效，包月权益按自然月为用户提供服务；\n"
                        + "•    订购用户月末如不退订，次月1日系统自动扣除包月费用；\n"
                        + "•    用户当月重复开通、退订，只收取一次费用；\n"
                        + "•    包月产品退订，从次月起不再计费；\n"
                        + "•    当月退订成功后，将不再享受业务内免费购买炫铃特权。\n"
                        + "•    退订方法：发送短信“TDKGXL”到10600000按照短信提示操作即可退订。或拨打10010转人工进行增值业务退订。或登陆10010官网进行自助业务退订。退订成功后，不再享受业务内免费购买炫铃特权。",
                "用户在使用星音炫铃包月业务过程中有任何意见或建议，可选择以下反馈途径：\n"
                        + "电话：020-00000000\n"
                        + "qq：800000000\n"
                        + "客服邮箱：service@xingyin.example",
                "1、什么是星音炫铃5元包月？\n"
                        + "答：“星音炫铃5元包月”是中国联通与星音音乐联合推出的炫铃包月业务，旨在为联通用户和星音音乐用户提供更自由，更个性，更方便的炫铃订购业务。订购后每个月可以免费无限量订购炫铃。\n"
                        + " \n"
                        + "2、星音炫铃5元包月”如何收费？\n"
                        + "答：“星音炫铃5元包月”为包月计费，资费为5元/月，用户订购即扣费。订购包月业务后，如月末不退订，次月1日将自动扣除包月费用。当月退订成功后，不再享受业务内免费购买炫铃特权。\n"
                        + " \n"
                        + "3、什么是“炫铃基础功能”\n" + "答：只有开通了炫铃功能，才能设置炫铃。（炫铃服务为包月收费业务，参考资费5元/月）\n"
                        + " \n"
                        + "4、单独设置炫铃的资费是多少\n" + "答：开通炫铃包月后，设置炫铃不再收取费用，并且不限次数。\n" + " \n"
                        + "5、如何查看是否订购成功？\n" + "答：您若已订购“星音炫铃5元包月”，再下次订购的时候提示中单首炫铃资费价格会显示“免费”。您还可以在查看自己手机号订购业务中看是否已订购。\n"
                        + " \n" + "6、如何退订？\n"
                        + "答：您可以发送短信“TDKGXL”到10600000按照短信提示操作即可退订。或拨打10010转人工进行增值业务退订。或登陆10010官网进行自助业务退订。退订成功后，则不再享受业务内免费购买炫铃特权。\n"
                        + " \n"
                        + "7、如果已经开通“星音炫铃5元包月”，却无法正常使用怎么办？\n"
                        + "答：您可以拨打我们的客服热线020-00000000 (工作日9:30~18:30)，QQ联系客服（QQ号：800000000），或发送您的情况客服邮箱service@xingyin.example，我们会及时为您核实处理。\n"
                        + " \n" + "8、开通“星音炫铃5元包月”后，可以赠送炫铃吗？\n" + "答：开通“星音炫铃5元包月”后，无法赠送炫铃。\n"
                        + " \n" + "9、如果关闭了炫铃基础业务，是否会导致炫铃包月无法使用？\n" + "答：是的。" };

        // The titles and contents arrays are matched by index, so the contents array must have at
        // least as many entries as the titles array.
        for (int i = 0; i < sectionTitles.length; i++) {
            // Only the content text is converted to half-width; the titles are added unchanged.
            String content = toHalfWidth(sectionContents[i]);
            explanationLayout.addView(itemBuilder.createItemView(sectionTitles[i], content));
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case loadTitleWhat:
                String title;
                // 获取订购状态
                BaseResponse ringtoneBeanCode = ringtoneSource.customContent(getActivity(), RingtonePrefs.getColorCurrentPhone(getActivity()));
                // A null response or any state other than 1 falls back to the plain title. The
                // title can therefore never show the subscribed state by mistake when the lookup
                // fails.
                if (ringtoneBeanCode != null && ringtoneBeanCode.getState() == 1) {
                    title = "炫铃包月（已订购）";
                } else {
                    title = "炫铃包月";
                }
                // The title is not set here. It is passed to the UI handler as the message object,
                // which updateTitleWhat then reads.
                Message setTitleMessage = mUiHandler.obtainMessage(updateTitleWhat);
                setTitleMessage.obj = title;
                sendUiMessage(setTitleMessage);
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case updateTitleWhat:
                // The message object is always the String built in handleBackgroundMessage for
                // this code.
                String title = (String) msg.obj;
                getTitleDelegate().setTitle(title);
                break;

            default:
                break;
        }
    }

    // 全角字符转换成半角字符
    public static String toHalfWidth(String str) {
        char c[] = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic space, becomes an ordinary space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // Characters from U+FF01 to U+FF5E are shifted by 65248 (0xFEE0) to ASCII 0x21 to
                // 0x7E. For example, a fullwidth 'Ａ' (U+FF21, 65313) minus 65248 gives 65, which
                // is 'A'. Characters outside this range are left as they are.
                c[i] = (char) (c[i] - 65248);
            }
        }
        String returnStr = new String(c);
        return returnStr;
    }

    /**
     * Turns each title and content pair into its own inflated row. The fields only hold the row
     * from the most recent call.
     */
    class ExplanationItemBuilder {
        private Context context;
        private LinearLayout itemView;
        private TextView titleView;
        private TextView contentView;

        public ExplanationItemBuilder(Context context) {
            this.context = context;
        }

        public LinearLayout createItemView(String title, String content) {
            // A new row is inflated on every call, so each view returned can be added to the
            // parent layout on its own. With a null root, the row's root layout parameters are not
            // applied, and addView gives it default ones.
            itemView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ring_activity_month_explanation_text,
                    null, false);
            titleView = (TextView) itemView.findViewById(R.id.month_explanation_title);
            contentView = (TextView) itemView.findViewById(R.id.month_explanation_content);
            titleView.setText(title);
            contentView.setText(content);
            return itemView;
        }
    }
}
