package com.zalmevik.higame.sdk.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.higame.sdk.utils.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class ProtocolFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(
				ResourceUtil.getLayoutId("hisense_protocol_view"), container,
				false);
		TextView content = (TextView) mView.findViewById(ResourceUtil
				.getId("protocol_content"));

		ImageView mCancalImageView = (ImageView) mView.findViewById(ResourceUtil
				.getId("cancal"));
		
		// Cancel notifies the listener with result 0 before popping. The close button only pops.
		mCancalImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSignonListener.onSignonResult(0, null);
				mActivity.getFragmentManager().popBackStackImmediate();
			}
		});
		
		try {
			// The whole raw resource is read into one buffer sized by available() and decoded as
			// UTF-8. On an IOException the text is left empty.
			InputStream is = getResources().openRawResource(ResourceUtil.getRawId("hisense_contract"));
			int lenght = is.available();
			byte[] buffer = new byte[lenght];
			is.read(buffer);
			is.close();
			content.setText(EncodingUtils.getString(buffer, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Button bn = (Button) mView.findViewById(ResourceUtil
				.getId("btn_close"));
		bn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.getFragmentManager().popBackStackImmediate();
			}
		});
		mView.requestFocus();
		return mView;
	}
	
}
