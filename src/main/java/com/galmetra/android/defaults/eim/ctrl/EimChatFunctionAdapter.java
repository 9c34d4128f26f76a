/*
 * Supplies one square cell per function-type name in the given list, with an icon and label chosen
 * by comparing that string to an EimChatFunctionType constant's name. A cell is inflated and sized
 * only when no recycled view is offered; its ViewHolder is stored as the view's tag. Later binds
 * read that tag and only swap the icon and text. The adapter keeps the caller's list reference, so
 * changes to that list appear after the view is refreshed.
 */
package com.galmetra.android.defaults.eim.ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.enums.EimChatFunctionType;
import com.galmetra.android.defaults.util.ApplicationContext;

import java.util.List;

public class EimChatFunctionAdapter extends BaseAdapter{
	
	private List<String> functions;

	public EimChatFunctionAdapter(List<String> functions){
		this.functions = functions;
	}

	@Override
	public int getCount() {
		return functions.size();
	}

	@Override
	public Object getItem(int position) {
		return functions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item id is 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (convertView == null){
			convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_function_item, null);
			viewHolder = initViewHolder(convertView);
			// Sizing happens only at inflation, because a recycled view keeps the layout params it
			// was given then.
			setColumnSize(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();			
		}
		
		setItemView(position, viewHolder);			
		return convertView;
	}
	
	private void setColumnSize(View convertView) {
		// A quarter of the screen width for both sides: a 1080-pixel-wide screen gives 270x270
		// cells, and integer division drops any remainder.
		int columnSize = ApplicationContext.getScreenWidth() / 4;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(columnSize, columnSize);
		convertView.setLayoutParams(params);
	}

	private void setItemView(int position, ViewHolder viewHolder) {
		
		String functionType = functions.get(position);
		// A name that matches no branch leaves the icon and text as the recycled cell last had
		// them, or as the layout defines them for a new cell.
		if(EimChatFunctionType.album.name().equals(functionType)){
			viewHolder.icon.setImageResource(R.drawable.eim_function_album_bg);
			viewHolder.name.setText(R.string.eim_chat_function_album);
		}
		else if(EimChatFunctionType.photo.name().equals(functionType)){
			viewHolder.icon.setImageResource(R.drawable.eim_function_photo_bg);
			viewHolder.name.setText(R.string.eim_chat_function_photo);
		}
		else if(EimChatFunctionType.sign.name().equals(functionType)){
			viewHolder.icon.setImageResource(R.drawable.eim_function_sign_bg);
			viewHolder.name.setText(R.string.eim_chat_function_sign);
		}
		else if(EimChatFunctionType.vote.name().equals(functionType)){
			viewHolder.icon.setImageResource(R.drawable.eim_function_vote_bg);
			viewHolder.name.setText(R.string.eim_chat_function_vote);
		}
		else if(EimChatFunctionType.notice.name().equals(functionType)){
			viewHolder.icon.setImageResource(R.drawable.eim_function_public_notice_bg);
			viewHolder.name.setText(R.string.eim_chat_function_public_notice);
		}
		else if(EimChatFunctionType.wall.name().equals(functionType)){
			viewHolder.icon.setImageResource(R.drawable.eim_function_onwall_bg);
			viewHolder.name.setText(R.string.eim_chat_function_wall);
		}
			
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.eim_chat_function_item_icon);
		viewHolder.name = (TextView) convertView.findViewById(R.id.eim_chat_function_item_name);
		return viewHolder;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}

}
