/*
 * Lets the user send a message while sharing a sung opus. The opus comes from the fragment
 * arguments, and the input hint is built from the singer's nickname and the opus name. The send
 * button posts the typed or default text through UpdateOpusDesc. initViews calls loadArguments
 * first, so opusInfo is set before the hint is built. onClick disables the send button and shows a
 * loading indicator before sending, and every outcome of sendOpusForward re-enables the button and
 * dismisses the indicator.
 */
package com.zaltatro.ktv.android.dynamic;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.EditFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.UpdateOpusDesc;
import com.zaltatro.ktv.android.protocol.opus.UpdateOpusDesc.UpdateOpusDescCallback;
import com.zaltatro.common.utils.NetworkUtils;

public class ForwardOpusFragment extends EditFragment
{
    private OpusBaseInfo opusInfo;

    @Override
    protected void loadArguments()
    {
	try
	{
	    // A missing arguments bundle or a wrong type throws inside the try. opusInfo then stays
	    // null, which sendOpusForward reports as a share failure.
	    opusInfo = (OpusBaseInfo) getArguments().getParcelable(KtvIntent.KEY_OPUS_INFO);
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    @Override
    protected void initViews(final View v)
    {
	loadArguments();

	String defaultStr = "";
	// All four values must be non-null before the personalised hint is built; otherwise the hint
	// falls back to the generic string resource.
	if (opusInfo != null && opusInfo.getPlayer() != null && opusInfo.getPlayer().getNickname() != null && opusInfo.getOpusName() != null)
	{
	    defaultStr = String.format("来听听%1$s唱的%2$s吧，错过别后悔啊~", opusInfo.getPlayer().getNickname(), opusInfo.getOpusName());
	}

	titleView.setText(R.string.ktv_share);
	sendButton.setText(R.string.ktv_send);
	// The empty default string marks that no personalised hint could be built.
	if (!defaultStr.equals(""))
	{
	    editText.setHint(defaultStr);
	}
	else
	{
	    editText.setHint(R.string.ktv_dynamic_say_something);
	}
    }

    @Override
    public void onClick(int id)
    {
	if (id == R.id.ktv_share_btn)
	{
	    // With no network, the method returns before the button is disabled, so there is no
	    // loading state to undo.
	    if (!com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(this.context))
	    {
		ToastUtils.show(context, R.string.ktv_no_network);
		return;
	    }

	    sendButton.setClickable(false);
	    showLoading("请稍后...");
	    sendOpusForward();
	}
	else if (id == R.id.ktv_share_title_back)
	{
	    com.zaltatro.common.utils.NetworkUtils.hideSoftInput(context);
	    finish();
	}
    }

    private void sendOpusForward()
    {
	String msg = editText.getText().toString();
	// This path undoes the disabled button and the loading indicator that onClick set up just
	// before this call.
	if (opusInfo == null)
	{
	    sendButton.setClickable(true);
	    dismissLoading();
	    ToastUtils.show(context, R.string.ktv_share_fail);
	    return;
	}
	// If the player is null, an empty message is sent unchanged.
	if (TextUtils.isEmpty(msg) && opusInfo.getPlayer() != null)
	{
	    // An empty message gets the same text as the hint when the player is present.
	    msg = String.format("来听听%1$s唱的%2$s吧，错过别后悔啊~", opusInfo.getPlayer().getNickname(), opusInfo.getOpusName());
	}
	UpdateOpusDesc protocol = new UpdateOpusDesc(context);
	protocol.updateOpusDesc(opusInfo.getOpusId(), msg, new UpdateOpusDescCallback()
	{

	    @Override
	    public void onSuccess(Boolean result)
	    {
		sendButton.setClickable(true);
		dismissLoading();
		com.zaltatro.common.utils.NetworkUtils.hideSoftInput(context);
		// A false result keeps the screen open so the user can retry.
		if (result)
		{
		    ToastUtils.show(context, R.string.ktv_share_success);
		    finish();
		}
		else
		{
		    ToastUtils.show(context, R.string.ktv_share_fail);
		}
	    }

	    @Override
	    public void onFail(int errorCode, String msg, ErrorType errorType)
	    {
		dismissLoading();
		sendButton.setClickable(true);
		ToastUtils.show(context, msg);
		// Error code 2008 also hands off to handleServerError and closes the screen; other codes
		// only show the server message.
		if (errorCode == 2008)
		{
		    com.zaltatro.common.utils.NetworkUtils.handleServerError(context);
		    finish();
		}
	    }
	});
    }

}
