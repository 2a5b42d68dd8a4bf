/*
 * Calls the shared payment service's white-list check with the first argument map; with no service
 * set, the handler gets a null reply.
 */
package com.zalmevik.higame.sdk.request;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.hiphone.paysdk.bean.ChcaDataReply;

import java.util.HashMap;

public class CheckWhiteListResultTask extends ChcaHttpTask {

	@Override
	protected ChcaDataReply doInBackground(HashMap<String, String>... args) {
		if (Globle.mPaymentService == null) {
			return null;
		}
		return Globle.mPaymentService.checkWhiteList(args[0]);
	}

}
