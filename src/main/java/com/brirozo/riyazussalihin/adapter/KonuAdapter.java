/*
 * RecyclerView adapter over Konu topics that shows each cleaned title with its ayet count and
 * supports substring search. items is the very list passed to the constructor and filter edits it
 * in place. originalItems is a copy taken at construction, so a search can shrink the list and an
 * empty query can restore every entry.
 */
package com.brirozo.riyazussalihin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.RiyazusSalihinApplication;
import com.brirozo.riyazussalihin.model.Konu;

import java.util.ArrayList;
import java.util.List;

public class KonuAdapter extends RecyclerView.Adapter<KonuAdapter.KonuViewHolder> {
	private List<Konu> items;
	private List<Konu> originalItems = new ArrayList<>();

	public KonuAdapter(List<Konu> items) {
		this.items = items;
		originalItems.addAll(items);
	}

	@Override
	public KonuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_konu_list_row, parent, false);
		return new KonuViewHolder(view);
	}

	@Override
	public void onBindViewHolder(KonuViewHolder holder, int position) {
		Konu konu = items.get(position);
		holder.titleView.setText(RiyazusSalihinApplication.getInstance().getTextCleaner().clean(konu.getTitle()));
		holder.ayetCountView.setText(konu.getAyetCount() + " Ayet");
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void filter(String query) {
		// Clears the caller's own list object, since items is not copied; an empty query then
		// refills it from originalItems.
		items.clear();
		if (query.isEmpty()) {
			items.addAll(originalItems);
		} else {
			query = query.toLowerCase();
			for (Konu item: originalItems) {
				// Both sides are lowercased and the cleaned title is searched, the same text
				// onBindViewHolder shows, so "nis" matches a title containing "Nis".
				if (RiyazusSalihinApplication.getInstance().getTextCleaner().clean(item.getTitle()).toLowerCase().contains(query)) {
					items.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

	public class KonuViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView ayetCountView;

		public KonuViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.sure_title);
			ayetCountView = (TextView) view.findViewById(R.id.sure_ayet_count);
		}
	}
}
