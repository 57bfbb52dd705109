/*
 * Account tab of the app: it shows the stored phone number and a logout button when logged in, and
 * a login prompt otherwise. The display is rebuilt in onResume, so it follows login changes made
 * on other screens. The logout confirmation calls onResume itself to redraw at once. One click
 * handler sends the avatar, the phone label and frag_my_l to login, and the other rows to the
 * store listing, the about screen or logout.
 */
package com.solsavik.borrowmoney.indonesia.frag_my;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.accountkit.AccountKit;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.base.BaseFragment;
import com.solsavik.borrowmoney.indonesia.facebook.LoginActivity;
import com.solsavik.borrowmoney.indonesia.utils.tool.ActivityUtil;
import com.solsavik.borrowmoney.indonesia.utils.tool.L;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.T;
import com.solsavik.borrowmoney.indonesia.utils.view.AlertDialog;

public class FragmentMy  extends BaseFragment {
	@BindView(R.id.frag_my_phone)TextView loginTv;
	@BindView(R.id.frag_my_logo)ImageView userLogo;
	@BindView(R.id.logout_btn)Button logout_btn;

	@Override
	protected int getLayoutView() {
		return R.layout.frag_my;
	}
	@Override
	protected void initView(View view) {

	}
	@Override
	protected void initData() {

	}
	@Override
	public void onResume() {
		super.onResume();
		// Login state is read from SPUtils on each resume rather than kept in the fragment.
		if (SPUtils.getIsLogin()) {
			loginTv.setText(SPUtils.getPhone());
			logout_btn.setVisibility(View.VISIBLE);

		} else {
			SpannableString spannableString=new SpannableString(getResources().getString(R.string.loginandout));
			loginTv.setText(spannableString);
			logout_btn.setVisibility(View.GONE);
		}

	}
	@OnClick({R.id.frag_my_download, R.id.frag_my_aboutus,
			R.id.frag_my_phone,R.id.frag_my_logo,R.id.frag_my_l,R.id.logout_btn})
	public void onClick(@NonNull View view) {
		switch (view.getId()) {
			case R.id.frag_my_l:
			case R.id.frag_my_logo:
			case R.id.frag_my_phone:
				// For a user who is already logged in, these three views do nothing.
				if (!SPUtils.getIsLogin()) {
					ActivityUtil.next(getActivity(), LoginActivity.class);
				}

			break;

			case R.id.frag_my_download://去评分
				L.e("去评分");
				try {

					String mAddress = "market://details?id=" + getActivity().getPackageName();
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse(mAddress));
					startActivity(marketIntent);
				} catch (Exception e) {
					e.printStackTrace();
					L.e("跳转Google商店异常"+e.getMessage());
					T.show(getResources().getString(R.string.servererror));
				}
				break;
			case R.id.frag_my_aboutus://关于我们
				L.e("关于我们");
				ActivityUtil.next(getActivity(), AboutUsActivity.class);
				break;
			case R.id.logout_btn:
				//退出登录

				new AlertDialog(getActivity()).builder()
						.setMsg(getResources().getString(R.string.logout))
						.setPositiveButton(getResources().getString(R.string.ok), v -> {
							// Clears the stored user and signs out of AccountKit, then re-runs
							// onResume so the label and button switch to the logged-out state
							// without leaving the tab.
							SPUtils.clearUser(getActivity());
							AccountKit.logOut();
							onResume();
						}).setNegativeButton(getResources().getString(R.string.cancel), v -> {
				}).show();
				break;
			default:
				break;
		}
	}


}
