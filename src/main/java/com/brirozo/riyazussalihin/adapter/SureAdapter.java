/*
 * RecyclerView adapter over Sure chapters that shows each cleaned, upper-cased title with "
 * SURESİ" and its ayet count. The list can be filtered by title substring. A row opens
 * ReadAyetActivity for the whole sure, or a dialog opens it at a typed ayet number. sures is the
 * caller's list edited in place by filter, and allSures is a copy taken at construction used to
 * rebuild it. Clicks read the item through getAdapterPosition, so they act on the filtered list.
 */
package com.brirozo.riyazussalihin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.brirozo.riyazussalihin.RiyazusSalihinApplication;
import com.brirozo.riyazussalihin.activity.ReadAyetActivity;
import com.brirozo.riyazussalihin.model.Sure;

import text.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SureAdapter extends RecyclerView.Adapter<SureAdapter.SureViewHolder> {
	private List<Sure> sures;
	private List<Sure> allSures = new ArrayList<>();
	private Context context;

	public SureAdapter(Context context, List<Sure> sures) {
		this.context	= context;
		this.sures = sures;
		allSures.addAll(sures);
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public SureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sure_list_row, parent, false);
		return new SureViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SureViewHolder holder, int position) {
		Sure sure = sures.get(position);
		// Upper-casing uses the default locale, so a cleaned title "Fatiha" becomes "FATİHA
		// SURESİ" under a Turkish locale and "FATIHA SURESİ" under an English one.
		holder.titleView.setText(RiyazusSalihinApplication.getInstance().getTextCleaner().clean(sure.getTitle()).toUpperCase(Locale.getDefault()) + " SURESİ");
		holder.ayetCountView.setText(sure.getAyetCount() + " Ayet");
	}

	@Override
	public int getItemCount() {
		return sures.size();
	}

	public void filter(String query) {
		// As in KonuAdapter.filter, this clears the caller's list in place; an empty query
		// restores every sure from allSures.
		sures.clear();
		if (query.isEmpty()) {
			sures.addAll(allSures);
		} else {
			query = query.toLowerCase();
			for (Sure item: allSures) {
				if (RiyazusSalihinApplication.getInstance().getTextCleaner().clean(item.getTitle()).toLowerCase().contains(query)) {
					sures.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

	public class SureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView titleView, ayetCountView;
		ImageView searchButton;
		private LinearLayout itemLayout;

		public SureViewHolder(View view) {
			super(view);
			itemLayout = (LinearLayout) view.findViewById(R.id.item);
			titleView = (TextView) view.findViewById(R.id.sure_title);
			ayetCountView = (TextView) view.findViewById(R.id.sure_ayet_count);
			searchButton = (ImageView) view.findViewById(R.id.search);
			// The row and the search icon share this one listener; onClick tells them apart by
			// view id.
			itemLayout.setOnClickListener(this);
			searchButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			Logger.log("onClick!!!! ..");
			switch (v.getId()) {
				case R.id.item:
					Logger.log("onClick item ..");
					// getAdapterPosition indexes the current, possibly filtered list, so the
					// tapped row maps to the Sure it displays.
					final Sure sure = sures.get(getAdapterPosition());
					Intent intent = new Intent(context, ReadAyetActivity.class);
					intent.putExtra("sure", sure.getTitle());
					// The sure title is sent under both "sure" and "konu".
					intent.putExtra("konu", sure.getTitle());
					intent.putExtra("referrer", "sure_activity");
					context.startActivity(intent);
					break;
				case R.id.search:
					Logger.log("onClick search ..");
					new MaterialDialog.Builder(context).title(R.string.ayet_git).content(R.string.ayet_numarasi)
									   .typeface("fonts/AvenirNext-DemiBold.ttf".replace("fonts/", ""),
														 "fonts/AvenirNext-Regular.ttf".replace("fonts/", "")).inputType(InputType.TYPE_CLASS_NUMBER)
									   .input(R.string.ayet_numarasi_hint, R.string.input_prefill, new MaterialDialog.InputCallback() {
										   @Override
										   public void onInput(MaterialDialog dialog, CharSequence input) {
											   Logger.log("input >>>  .. " + input);
											   // The position is read again when the input arrives,
											   // not captured at click time.
											   Sure sure = sures.get(SureViewHolder.this.getAdapterPosition());
											   // num stays 0 when parsing fails, as for empty input
											   // or a number beyond int range, and 0 is rejected
											   // below, so bad input ends in the toast rather than
											   // an exception.
											   int num = 0;
											   try {
												   num = Integer.valueOf(input.toString());
											   } catch (NumberFormatException e) {
												   e.printStackTrace();
											   }
											   // Accepts 1 through getAyetCount(): for a sure with
											   // 7 ayets, 7 opens the reader while 0 or 8 shows the
											   // toast.
											   if (!(num <= 0 || num > sure.getAyetCount())) {
												   Intent intent = new Intent(context, ReadAyetActivity.class);
												   intent.putExtra("sure", sure.getTitle());
												   intent.putExtra("konu", sure.getTitle());
												   // The input is parsed a second time here; it already
												   // parsed successfully to reach this branch, so this
												   // call cannot throw.
												   intent.putExtra("ayet_numarasi", Integer.valueOf(input.toString()));
												   intent.putExtra("referrer", "sure_activity_ayete_git_dialog");
												   context.startActivity(intent);
											   } else {
												   String message = "Ayet numarası 0 dan büyük ve surede bulunan ayet sayısından küçük olmalıdır.";
												   showToast(message);
											   }
										   }
									   }).show();
					break;
			}
		}
	}
}
