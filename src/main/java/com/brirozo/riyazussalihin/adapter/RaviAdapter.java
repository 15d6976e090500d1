/*
 * RecyclerView adapter listing Ravi narrators with their cleaned name and hadis count. It inflates
 * the sure_list_row layout and uses its sure_title and sure_ayet_count ids. That is why the
 * holder's field names speak of sure and ayet rather than narrators and hadis.
 */
package com.brirozo.riyazussalihin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.RiyazusSalihinApplication;
import com.brirozo.riyazussalihin.model.Ravi;

import java.util.ArrayList;
import java.util.List;

public class RaviAdapter extends RecyclerView.Adapter<RaviAdapter.RaviViewHolder> {
	private List<Ravi> items;
	/**
	 * Copy taken at construction; the shown code of this adapter only writes it.
	 */
	private List<Ravi> originalItems = new ArrayList<>();

	public RaviAdapter(List<Ravi> items) {
		this.items = items;
		originalItems.addAll(items);
	}

	@Override
	public RaviViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sure_list_row, parent, false);
		return new RaviViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RaviViewHolder holder, int position) {
		Ravi ravi = items.get(position);
		holder.titleView.setText(RiyazusSalihinApplication.getInstance().getTextCleaner().clean(ravi.getTitle()));
		// The label is the hadis count plus " Hadis-i Şerif", so a count of 12 shows "12 Hadis-i
		// Şerif".
		holder.ayetCountView.setText(ravi.getHadisCount() + " Hadis-i Şerif");
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class RaviViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView, ayetCountView;

		public RaviViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.sure_title);
			ayetCountView = (TextView) view.findViewById(R.id.sure_ayet_count);
		}
	}
}
