/*
 * Hosts the mail settings screen. It inflates mail_settings_frag with no parent, and once the view
 * exists it passes the activity, itself and that view to a new MailSettingsFragController;
 * onSelected and refresh do nothing here.
 */
package com.norsalor.app.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

public class MailSettingsFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mail_settings_frag, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		baseController = new MailSettingsFragController(
				(BaseFragmentActivity) getActivity(), this, view);
	}

	@Override
	public void onSelected() {
	}

	@Override
	public void refresh() {
	}
}
