/*
 * Lists referrer phone numbers. Tapping one writes it into the static
 * RegisterController.recomPhoneText and dismisses the static phonenumDialog. The list is supplied
 * once in the constructor and must be non-null, because getCount calls size on it directly.
 */
package com.norsalor.app.account.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.app.RegisterController;
import com.norsalor.common.base.MyBaseAdapter;

import java.util.List;

//推荐人的电话号码列表
public class PhoneListAdapter extends  MyBaseAdapter {
	
	private Context context;
	private ListHolder holder;
	private List<String> list;
	private Handler mainHandler;
	
	public PhoneListAdapter(Context context,List<String> list,Handler handler) {
		super(context,handler);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.phone_item, null);

		}
		holder = getListHolder(convertView);
		String phone = list.get(position);
		String finalstring = filter(phone);
		
		// A number whose cleaned form is longer than 11 characters is trimmed to its last 11 for
		// the field. For example, "+86 138-0000-0000" cleans to "+8613800000000" (14 characters)
		// and yields "13800000000". The row itself still shows the raw text.
		if(finalstring.length()>11){
			holder.phonenumber.setText(phone);
			// keep the last 11 digits of the cleaned number
			final String shortPhone = finalstring.substring(finalstring.length()-11, finalstring.length());
			holder.phonenumber.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					RegisterController.recomPhoneText.setText(shortPhone);
		    		RegisterController.phonenumDialog.dismiss();
				}
			});
		}else{
			// Numbers with 11 or fewer cleaned characters are passed on exactly as written, with
			// spaces and dashes kept.
			holder.phonenumber.setText(phone);
			final String finalStr = phone;
			holder.phonenumber.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					RegisterController.recomPhoneText.setText(finalStr);
		    		RegisterController.phonenumDialog.dismiss();
				}
			});
		}
		return convertView;
	};
	
	private String filter(String string){
		// Removes spaces and hyphens only; other characters such as "+" or parentheses stay in the
		// string.
		String s = string.replaceAll(" ", "");
		return s.replaceAll("-","");
	}

	private ListHolder getListHolder(View convertView) {
		ListHolder viewHolder = (ListHolder) convertView.getTag();
		if (null == viewHolder) {
			viewHolder = new ListHolder(convertView);
			convertView.setTag(viewHolder);
		}
		
		return viewHolder;
	}
	
	@Override
	public int getCount() {
		
		return list.size();
	}

	public class ListHolder {

		public TextView phonenumber;

		public ListHolder(View convertView) {
			phonenumber = (TextView) convertView
					.findViewById(R.id.phone_item);
		}
	}
}
