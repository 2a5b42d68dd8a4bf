/*
 * Shows the agreement text from a raw resource and offers two ways back: cancel, which also
 * reports a cancelled sign-on to the listener, and close, which only leaves this screen.
 */
package com.zalmevik.higame.sdk.login;

import android.app.Activity;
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
		View rootView = inflater.inflate(
				ResourceUtil.getLayoutId("hisense_protocol_view"), container,
				false);
		TextView content = (TextView) rootView.findViewById(ResourceUtil
				.getId("protocol_content"));

		ImageView cancelImageView = (ImageView) rootView.findViewById(ResourceUtil
				.getId("cancal"));
		
		// Cancel notifies the listener with RESULT_CANCELED before popping. The close button only pops.
		cancelImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSignonListener.onSignonResult(Activity.RESULT_CANCELED, null);
				mActivity.getFragmentManager().popBackStackImmediate();
			}
		});
		
		try {
			// Sizes the buffer from available(), reads it with one call and decodes the bytes as
			// UTF-8; on an IOException the trace is printed and the text view keeps whatever the
			// layout gave it.
			InputStream is = getResources().openRawResource(ResourceUtil.getRawId("hisense_contract"));
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			content.setText(EncodingUtils.getString(buffer, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Button closeButton = (Button) rootView.findViewById(ResourceUtil
				.getId("btn_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.getFragmentManager().popBackStackImmediate();
			}
		});
		rootView.requestFocus();
		return rootView;
	}
	
}
