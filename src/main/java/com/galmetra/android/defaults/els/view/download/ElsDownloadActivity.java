/*
 * Lists the courses that the local download DAO reports as downloaded, hosted as two tabs,
 * downloading and downloaded, in one container. A radio group picks which fragment is shown, and
 * an edit/cancel toggle shows or hides a delete layout in whichever fragment is current. init sets
 * the layout, then initStateGroup installs the downloading fragment before initEditBtn wires the
 * toggle. The deleteLayoutIsShow flag is shared by the toggle, the tab listener and a broadcast
 * whose "show" extra is its inverse. Changing tabs always resets the flag to false first.
 */
package com.galmetra.android.defaults.els.view.download;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.fragment.index.ElsDownloadedFragment;
import com.galmetra.android.defaults.els.fragment.index.ElsDownloadingFragment;
import com.galmetra.android.defaults.mc.activity.BaseFragmentActivity;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.util.ResourcesUtils;

public class ElsDownloadActivity extends BaseFragmentActivity {
	FragmentManager manager;
	/**
	 * Fragment currently in the container. switchContent compares against it, and
	 * showHideDeleteLayout chooses its call by this fragment's type.
	 */
	Fragment mContent;
	
	/**
	 * True while the delete layout is shown and the edit button reads cancel.
	 */
	boolean deleteLayoutIsShow = false;
	TbcTextView editBtn;
	
	@Override
	public void init() {
		setContentView(R.layout.els_download);
		initFinishBtn(R.id.return_btn);
		initStateGroup();
		
		initEditBtn();
	}
	private void initStateGroup(){
		manager = getSupportFragmentManager();
		//设置默认Fragment
		final ElsDownloadingFragment firstFragment=ElsDownloadingFragment.newInstance();
		// mContent is still null here, so switchContent takes its last branch and adds this
		// instance directly.
		switchContent(firstFragment);
		
		RadioGroup stateGroup = (RadioGroup)findViewById(R.id.els_download_state_group);
		stateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Runs while mContent is still the outgoing fragment, so that fragment's delete
				// layout is hidden and the broadcast sends show=true before the swap.
				closeDeleteLayout();
				
				
				ElsDownloadingFragment downloadingFrag = ElsDownloadingFragment.newInstance();
				ElsDownloadedFragment downloadedFrag = ElsDownloadedFragment.newInstance();
				
				if(id == R.id.els_download_downloading){//正在下载
					switchContent(downloadingFrag);
				}else if(id == R.id.els_download_downloaded){//已下载
					switchContent(downloadedFrag);
				}
			}
		});
		
	}
	
	private void switchContent(Fragment to) {
		FragmentTransaction transaction = manager.beginTransaction();
		// Remove-then-add drops the previous fragment, so switching tabs does not pile up hidden
		// fragments; passing the same instance as mContent does nothing.
		if (mContent != null && mContent != to) {
			if (!to.isAdded()) {
				transaction.remove(mContent).add(R.id.els_download_content,to).commit();
			} else {
				transaction.hide(mContent).show(to).commit();
			}
			mContent = to;
		}
		// Only true on the first call. Otherwise the branch above has already set mContent, or
		// `to` was already current and nothing is committed.
		if (mContent == null) {
			mContent = to;
			transaction.add(R.id.els_download_content, to).commit();
		}
	}
	
	/**
	 * Forces edit mode off, whatever the current state is.
	 */
	private void closeDeleteLayout(){
		editBtn.setText(R.string.edit);
		deleteLayoutIsShow = false;
		showHideDeleteLayout();
	}
	private void initEditBtn() {
		editBtn = (TbcTextView)findViewById(R.id.els_download_edit_btn);
		editBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(deleteLayoutIsShow){
					editBtn.setText(R.string.edit);
					deleteLayoutIsShow = false;
				}else{
					editBtn.setText(ResourcesUtils.getString(R.string.cancel));
					deleteLayoutIsShow = true;
				}
				showHideDeleteLayout();
			}
		});
	}
	
	/**
	 * The broadcast goes out before the fragment is told. A fragment of any other type only gets
	 * the broadcast.
	 */
	private void showHideDeleteLayout(){
		showOrHideElsIndexTabBroadcast();
		if(mContent instanceof ElsDownloadingFragment){
			ElsDownloadingFragment downloadingFragment = (ElsDownloadingFragment) mContent;
			downloadingFragment.showHideDeleteLayout(deleteLayoutIsShow);
		}else if(mContent instanceof ElsDownloadedFragment){
			ElsDownloadedFragment downloadedFragment = (ElsDownloadedFragment) mContent;
			downloadedFragment.showHideDeleteLayout(deleteLayoutIsShow);
		}
	}
	/**
	 * 删除按钮显示的时候需要隐藏索引的Tab
	 */
	private void showOrHideElsIndexTabBroadcast() {
		Intent mIntent = new Intent("com.galmetra.android.defaults.els.view.index.ElsIndexActivity.broadcast.receiver");
		// The extra is the inverse of the flag. For example, after a tap on edit the flag is true
		// and show=false is sent.
		mIntent.putExtra("show", !deleteLayoutIsShow);
		sendBroadcast(mIntent);
	}

}
