/*
 * Shows the linked third-party account (avatar, name, and a title chosen from the provider code)
 * and offers an unbind link inside an explanatory sentence. initViews fills the views from the
 * passed-in user bean and builds that sentence with buildAgreementText. Tapping the red link opens
 * a confirm dialog; confirming runs submitUnbind, which posts the unbind request. On success a
 * message dialog appears, and closing it returns RESULT_OK.
 */
package cn.com.dradafen.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.base.TitleActivity;
import cn.com.dradafen.personalcenter.bean.UserDetailInfoBean;
import cn.com.dradafen.utils.DialogHelper;
import cn.com.dradafen.utils.http.HttpClient;
import cn.com.dradafen.utils.imagebrowse.ImageBrowseLoader;
import cn.com.dradafen.views.RoundImageView2;

public class UnbindActivity extends TitleActivity {

	private RoundImageView2 avatarView;
	private TextView nameView;
	private TextView contentView;
	private UserDetailInfoBean userInfo;
	
	private DialogHelper dialogHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_unbind, null));
		
		// The "bean" extra must be present, because initViews reads its fields right away.
		userInfo = (UserDetailInfoBean) getIntent().getSerializableExtra("bean");
		initViews();
		
		// Created after initViews, which is fine: dialogHelper is only used inside click handlers
		// that run later.
		dialogHelper = new DialogHelper(getSupportFragmentManager(), this);
	}

	private void initViews() {
		if("2".equals(userInfo.third_source)) {			// 微博登录
			setTitleText("新浪微博");
		} else if("3".equals(userInfo.third_source)) {	// 微信登录
			setTitleText("微信");
		}
		
		avatarView = (RoundImageView2) findViewById(R.id.iv_head);
		nameView = (TextView) findViewById(R.id.tv_name);
		contentView = (TextView) findViewById(R.id.tv_content);
		
		ImageBrowseLoader.getInstance(this).load(userInfo.getHeadurl(), avatarView);
		nameView.setText(userInfo.getUsername());
		contentView.setText(buildAgreementText());
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void submitUnbind() {
    	RequestParams params = new RequestParams();
        
        // The JSON body is built by string concatenation: openid goes through LoginUtils.encode
        // and the token is inserted as-is, all sent as the single "data" form field.
        String paramsStr = "{\"class\":\"Data\",\"action\":\"unbind\",\"params\":{" +
        		"\"openid\":\"" + LoginUtils.encode(userInfo.openid) + "\", " +
				"\"token\":\"" + MyApplication.user.getToken() + "\"" +
				"}}";
        params.put("data", paramsStr);
		
		new HttpClient(this).post("https://udc.example/index.php?appkey=YOUR_APP_KEY", params, new HttpClient.ApiRequestCallback() {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onSuccess(String result) {
				String msg;
				// The message names the login method still available: after unbinding WeChat ("3")
				// it suggests phone or Weibo, otherwise phone or WeChat.
				if ("3".equals(userInfo.third_source)) {
					msg = "解绑成功，下次登录请使用手机号或微博账号登录";
				} else {
					msg = "解绑成功，下次登录请使用手机号或微信账号登录";
				}
				
				dialogHelper.showMessageDialog(msg, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only confirming the success dialog reports RESULT_OK and closes the
						// screen.
						setResult(RESULT_OK);
						finish();
					}
				}, false);
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				// On failure the server message is toasted and the screen stays open, so the user
				// can retry.
				showToast(msg);
			}
		});
    }
	
	/**
	 * The link opens a confirm dialog and never calls submitUnbind directly, so unbinding needs
	 * two taps.
	 */
	private SpannableString buildAgreementText() {
		OnClickListener unbindClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String msg = "解除绑定后，将不再同步各账号信息，但不会删除当前账号的信息。";
				dialogHelper.showConfirmDialog(msg, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitUnbind();
					}
				}, "解除绑定");
			}
		};
		
		String agreement = "您已绑定" + titleTextView.getText().toString() + "账号，并同步了第三方账号和手机号信息我们不会泄露，亦不会另作他用。如不想同步信息，可解除绑定";
		SpannableString span = new SpannableString(agreement);
		
		// The span covers the last four characters, which are exactly 解除绑定 at the end of the
		// sentence. Changing the sentence's ending means changing this offset.
		int start = span.length() - 4;
		int end = span.length();
		span.setSpan(new ClickableAgreementSpan(unbindClickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return span;
	}
	
	class ClickableAgreementSpan extends ClickableSpan {
		
		private OnClickListener clickListener;
		
		public ClickableAgreementSpan(OnClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View widget) {
			((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
			clickListener.onClick(widget);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The link is drawn in red with no underline, in place of the default link style.
			ds.setColor(getResources().getColor(R.color.text_red));
			ds.setUnderlineText(false);
		}
		
	}

}
