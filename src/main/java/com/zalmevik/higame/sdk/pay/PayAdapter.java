/*
 * Fills a list with payment choices from a List of PayType, one row per entry, with icon, name and
 * description picked by the entry's type string. setData swaps the list and calls
 * notifyDataSetChanged, so the attached view asks getCount and getView again. A null list shows
 * zero rows.
 */
package com.zalmevik.higame.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.higame.sdk.bean.PayType;
import com.zalmevik.higame.sdk.utils.ResourceUtil;

import java.util.List;

public class PayAdapter extends BaseAdapter{
    private Context mContext;        
    private List<PayType> mItemList;  
    
    public PayAdapter(Context context, List<PayType> itemList) {
    	mContext = context;
    	mItemList = itemList;
    }  
  
    public void setData(List<PayType> itemList){
    	mItemList = itemList;
    	notifyDataSetChanged();
    }
    
    public int getCount() {
    	if (mItemList != null) {
			return mItemList.size();
		} else {
			return 0;
		}
    }
    
    public Object getItem(int position) {
        return mItemList.get(position);
    }
    
    public long getItemId(int position) {
        // The id is the item's hashCode, so two items with the same hash get the same id.
        return getItem(position).hashCode();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A null list or an out-of-range position returns the passed convertView as it is, which
    	// may be null.
    	if (mItemList != null && position < mItemList.size()) {
			// Each call inflates a fresh row and replaces whatever convertView held.
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId("hisense_item_pay"), null);
			ImageView image = (ImageView) convertView.findViewById(ResourceUtil.getId("pay_icon"));
			TextView name = (TextView) convertView.findViewById(ResourceUtil.getId("pay_name"));
			TextView desc = (TextView) convertView.findViewById(ResourceUtil.getId("pay_desc"));
			
			PayType payTypeItem = mItemList.get(position);
			// Matching is exact and case-sensitive. Any type other than the four keys below leaves
			// the row's icon and texts as the layout defines them.
			String payType = payTypeItem.getPayType();
			if ("alipay".equals(payType)) {
				image.setBackgroundResource(ResourceUtil.getDrawableId("hisense_alipay"));
				name.setText(ResourceUtil.getStringId("alipay_name"));
				desc.setText(ResourceUtil.getStringId("alipay_desc"));
			}
			else if ("wechatpay".equals(payType)) {
				image.setBackgroundResource(ResourceUtil.getDrawableId("hisense_weixin"));
				name.setText(ResourceUtil.getStringId("weixin_name"));
				desc.setText(ResourceUtil.getStringId("weixin_desc"));
			}
			else if ("unipay".equals(payType)) {
				image.setBackgroundResource(ResourceUtil.getDrawableId("hisense_unionpay"));
				name.setText(ResourceUtil.getStringId("unionpay_name"));
				desc.setText(ResourceUtil.getStringId("unionpay_desc"));
			}
			else if ("message".equals(payType)) {
				image.setBackgroundResource(ResourceUtil.getDrawableId("hisense_message"));
				name.setText(ResourceUtil.getStringId("message_name"));
				desc.setText(ResourceUtil.getStringId("message_desc"));
			}
		}
        return convertView;
    }
    
    
}
