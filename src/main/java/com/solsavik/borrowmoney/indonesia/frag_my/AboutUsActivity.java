/*
 * Shows the app's about-us text and version on an about screen. initData prefers the about-us text
 * cached through SPUtils and calls the server only when that text is null or empty. A successful
 * fetch refreshes the cache, records the day of the fetch under ConfigUtils.SHOW_TIME and fills
 * the view. A failed request hands its message to the failure callback instead.
 */
package com.solsavik.borrowmoney.indonesia.frag_my;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.base.BaseActivity;
import com.solsavik.borrowmoney.indonesia.bean.ApplicationInfoBean;
import com.solsavik.borrowmoney.indonesia.network.ResponseFailure;
import com.solsavik.borrowmoney.indonesia.network.ResponseSuccess;
import com.solsavik.borrowmoney.indonesia.response.BaseResponse;
import com.solsavik.borrowmoney.indonesia.utils.config.ConfigUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.DeviceUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.L;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.T;
import com.solsavik.borrowmoney.indonesia.utils.tool.TimeUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.ex.HttpException;

public class AboutUsActivity extends BaseActivity {
	@BindView(R.id.bar_tv_title)TextView title;
	@BindView(R.id.about_us)TextView about_us;
	@BindView(R.id.version_tv)TextView versionTv;
	@Override
	protected int getLayoutView() {
		return R.layout.activity_about_us;
	}
	@Override
	protected void initView(View view) {
		title.setText(getString(R.string.my_aboutus));
		// The version label is the localized version string with the result of
		// DeviceUtils.getversionName appended directly; no separator is added here.
		versionTv.setText(getResources().getString(R.string.version)+ DeviceUtils.getversionName(this));

	}
	@Override
	protected void initData() {
		String aboutUs=SPUtils.getAppInfoFromSP().getAboutUs();
		// TextUtils.isEmpty treats both null and an empty string as missing, so either case starts
		// a fetch.
		if (TextUtils.isEmpty(aboutUs)){
			getMyApplicationInfo();
		}else{
			about_us.setText(aboutUs);
		}

	}




	void getMyApplicationInfo(){
		Map<String,Object> map=new HashMap<>();
		request(this, UrlUtils.GETAPPLICATIONINFO, map,false, new ResponseSuccess<ApplicationInfoBean>() {
			@Override
			public void onRequestSucceed(@NonNull BaseResponse<ApplicationInfoBean> response) {
				// A response whose isSuccess is false is ignored, leaving the about-us view
				// unchanged and nothing cached.
				if (response.isSuccess()){
					// Stores the current time, converted by TimeUtils.MillisToDayStr, under
					// SHOW_TIME, then caches the whole response data so later visits can skip the
					// network.
					SPUtils.saveToApp(AboutUsActivity.this, ConfigUtils.SHOW_TIME, TimeUtils.MillisToDayStr(System.currentTimeMillis()));
					SPUtils.saveAppInfoToSP(response.getData());
					L.i("应用基本信息 ： "+response.getData().toString());
					SPUtils.getAppInfoFromSP();
					about_us.setText(response.getData().getAboutUs());
				}
			}
		}, new ResponseFailure() {
			@Override
			public void onRequestFailure(HttpException error, String msg) {
				L.e("应用基本信息错误"+msg);
				T.showShortToast(msg);
			}
		});


	}
}
