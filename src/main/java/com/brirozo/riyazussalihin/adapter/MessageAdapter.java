/*
 * RecyclerView adapter that shows each Message's content on a row whose background drawable is
 * picked from the message's prayer time. The list is held by reference, and getMessages returns
 * that same list, so a caller can change it and then notify this adapter.
 */
package com.brirozo.riyazussalihin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.model.Message;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
	private List<Message> messages;

	public MessageAdapter(List<Message> messages) {
		this.messages = messages;
	}

	@Override
	public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_list_row, parent, false);
		return new MessageViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MessageViewHolder holder, int position) {
		Message message = messages.get(position);
		holder.contentView.setText(message.getContent());

		// Cases match the exact Turkish display names such as "Öğle" and "İkindi"; any other value
		// sets no background here, and a null prayer time throws NullPointerException because a
		// String switch calls hashCode.
		switch (message.getPrayerTime()) {
			case "Önemli":
				holder.background.setBackgroundResource(R.drawable.message_list_item_bg_onemli);
				break;
			case "Sabah":
				holder.background.setBackgroundResource(R.drawable.message_list_item_bg_sabah);
				break;
			case "Öğle":
				holder.background.setBackgroundResource(R.drawable.message_list_item_bg_ogle);
				break;
			case "İkindi":
				holder.background.setBackgroundResource(R.drawable.message_list_item_bg_ikindi);
				break;
			case "Akşam":
				holder.background.setBackgroundResource(R.drawable.message_list_item_bg_aksam);
				break;
			case "Yatsı":
				holder.background.setBackgroundResource(R.drawable.message_list_item_bg_yatsi);
				break;
		}


	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	/**
	 * Returns the adapter's live list, not a copy.
	 */
	public List<Message> getMessages() {
		return messages;
	}

	public class MessageViewHolder extends RecyclerView.ViewHolder {
		public TextView contentView;
		public RelativeLayout background;

		public MessageViewHolder(View view) {
			super(view);
			background = (RelativeLayout) view.findViewById(R.id.item_bg);
			contentView = (TextView) view.findViewById(R.id.message);
		}
	}
}
